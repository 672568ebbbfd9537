/*
 * Replaces every occurrence of the second string within the first by the third, scanning left to
 * right. Scanning resumes after each inserted replacement, so the replacement is not searched
 * again. An empty search string leaves the text unchanged, and any non-string argument reports a
 * type error.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

/**
 * replaces all occurrences of a string by another one
 */
public class StringReplaceAll extends FormulaOperator {


	public StringReplaceAll(CindyScriptCompiler context) {
		super(context);
	}

	public final de.telnetec.math.Expression evaluate() {
		Expression e1 = args[0].evaluate();
		Expression e2 = args[1].evaluate();
		Expression e3 = args[2].evaluate();
		
		if (e1.type() == 13 && e2.type() == 13 && e3.type() == 13)   {
			StringValue a = (StringValue) e1;
			StringValue b = (StringValue) e2;
			StringValue c = (StringValue) e3;
			String sb = a.value;
			String b2 = b.value;
			String c2 = c.value;
			// Starting at -1 for an empty search string skips the loop; an empty string would
			// otherwise match at every index.
			int index = b2.isEmpty() ? -1 : 0;
			while(index != -1){
			    index = sb.indexOf(b2, index);
			    if(index != -1){
			        sb = sb.substring(0, index) + c2 + sb.substring(index+b2.length(), sb.length());
			        // Example: "aa" with "a" to "ba" gives "baba". Without skipping past the
			        // inserted text, the new "a" would be found and replaced again without end.
			        index += c2.length(); 

			    }
			}
			StringValue sv = asNamed();
			sv.value = sb;
			
			return sv;
		} 
		
			
			reportTypeError();
			return BlankFormula.INSTANCE;
		
	}
}
