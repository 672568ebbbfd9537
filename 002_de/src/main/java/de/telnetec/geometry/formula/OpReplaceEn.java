/*
 * Rewrites a string using a list of [key, replacement] string pairs. Each time, it finds the key
 * that occurs earliest at or after the current position, replaces that occurrence, and resumes
 * after the inserted text. getReplStr reports its find through the fields ind and keyind, which
 * evaluate reads right after each call.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.Vector;

public class OpReplaceEn extends Term {
	public OpReplaceEn(CindyScriptCompiler csc) {
		super(csc);
	}

	public FormulaValue evaluate() {
		FormulaValue val = argus[0].evaluate();
		FormulaValue val1 = argus[1].evaluate();
		
		Vector keys = new Vector(), repl = new Vector();
		
		if (val.getType() == STRING && val1.getType() == ENUM) {
			// ersetze jeder key durch zugehörigen wert in str
			String text = ((FormulaString)val).string;
			
			// Bilde keys und wertliste
			CEnum en = (CEnum)val1;
			// Entries that are not two-element lists of strings are skipped without an error.
			for(int ind = 0; ind<en.size();ind++){
				FormulaValue o = en.get(ind);
				if(o.getType()==ENUM){
					CEnum en1 = (CEnum)o;
					if(en1.size()==2&&en1.get(0).getType()==STRING&&en1.get(1).getType()==STRING){
						keys.addElement(((FormulaString)en1.get(0)).string);
						repl.addElement(((FormulaString)en1.get(1)).string);
					}
				}
			}
			
			// suche das am weitesten oben stehende vorkommen und ersetze es durch den wert
			
			String s = text;
			int from=0;
			ind = -1;
			
			String srep = this.getReplStr(text, keys,from);
			
			while(ind!=-1){
				// For example, text "abc" with pairs [["b","x"],["ab","y"]] finds "ab" at 0 first
				// and gives "yc".
				s = s.substring(0,ind)+ repl.elementAt(keyind) + s.substring(ind+srep.length(), s.length());
				from = ind + ((String)repl.elementAt(keyind)).length();
				srep = this.getReplStr(s, keys,from);
				
			}
			
			FormulaString cVal = createStringVal();
			cVal.string = s;
			return (FormulaValue)cVal;
		}
		
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
	/**
	 * Shared between getReplStr and evaluate: ind is the found position (-1 for none) and keyind
	 * is the index of the matching key.
	 */
	private int keyind,ind;
	private String getReplStr(String str, Vector keys, int from) {
		String s = "";
		ind = -1;
		keyind = -1;
		for(int i = 0; i<keys.size();i++){
			String s1 = (String) keys.elementAt(i);
			int a = str.indexOf(s1,from);
			// empty keys are skipped, they would match forever
			if(a!=-1 && s1.length()>0){
				if(ind==-1){
					s=s1;
					ind=a;
					keyind=i;
				} else {
					// Strictly smaller positions win, so when two keys start at the same place,
					// the one listed first is used.
					if(a<ind){ 
						s=s1;
						ind=a;
						keyind=i;
					}
				}
			}
		}
	
		return s;
	}
}
