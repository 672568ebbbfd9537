/*
 * Replaces substrings using a list of [search, replacement] pairs. It scans left to right for the
 * earliest occurrence of any search key and resumes after each inserted replacement, so
 * replacement text is never searched again. Entries that are not two-element lists of strings are
 * skipped. findNextMatch reports its result through matchPos and matchIndex as well as the
 * returned key, and evaluate reads those fields right after each call.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

import java.util.Vector;

/**
 * replaces strings by a list of [search, replacement] pairs
 */
public class StringMultiReplace extends FormulaOperator {


	public StringMultiReplace(CindyScriptCompiler context) {
		super(context);
	}
	/**
	 * Output of findNextMatch: matchPos is -1 when nothing matched, and matchIndex points into
	 * keys and values.
	 */
	private int matchPos, matchIndex;

	public final de.telnetec.math.Expression evaluate() {
		Expression e1 = args[0].evaluate();
		Expression te = args[1].evaluate();
		
		Vector keys =   new Vector();
		Vector values =   new Vector();
		
		if (e1.type() == 13 && te.type() == 14)   {
			StringValue a = (StringValue) e1;
				
			String sb = a.value;
			TupleList tl1 = (TupleList) te;
			for (int i = 0 ; i<tl1.size() ; i++) {
				  Expression ee = (Expression) tl1.get(i);
				  
				  if (ee.type()==14) {
					  TupleList tl2 = (TupleList) ee;
					  if (tl2.size()==2) {
						 Expression tl20 = (Expression) tl2.get(0);
						 Expression tl21 = (Expression) tl2.get(1);
						 if (tl20.type() == 13 && tl21.type() == 13) {
							    StringValue sv1 =(StringValue) tl20;
							    StringValue sv2 =(StringValue) tl21;
							    keys.addElement(sv1.value);
							    values.addElement(sv2.value);
						 }
					  }
				  }
			}
			
			// keys and values hold the pairs at the same positions, so matchIndex selects the
			// matching replacement.
			String c = findNextMatch(sb ,keys, 0);
			
			
			// Example: "abab" with pairs [["a","b"],["b","a"]] gives "baba". The "a" at 0 becomes
			// "b" and scanning resumes at 1, where "b" becomes "a"; this continues to the end.
			while (matchPos != -1) {
				sb = sb.substring(0, matchPos) + (String)(values.elementAt(matchIndex)) + sb.substring(matchPos+c.length(), sb.length());
				c =  findNextMatch(sb ,keys, matchPos+((String)(values.elementAt(matchIndex))).length());
			}
			StringValue sv = asNamed();
			sv.value = sb;
			
			return sv;
		} 
		
			
			reportTypeError();
			return BlankFormula.INSTANCE;
		
	}
	// finds the earliest key occurring at or after pos; sets matchPos and matchIndex
	private String findNextMatch(String sb, Vector keys, int pos) {
		String ret = "";
		matchPos=-1;
		matchIndex = -1;
		for (int i=0;i<keys.size() ;i++) {
			String key1 = (String) keys.elementAt(i);
			int pos2 = sb.indexOf(key1, pos);
			// Empty keys are skipped because they would match at every position.
			if (pos2!=-1 && key1.length()>0) {
				if (matchPos == -1) {
				
					ret=key1;matchPos=pos2;
					matchIndex = i;
				} else if (pos2<matchPos){
					ret=key1;matchPos=pos2;
					matchIndex = i;
				}
			}
		}
		return ret;
	}

}
