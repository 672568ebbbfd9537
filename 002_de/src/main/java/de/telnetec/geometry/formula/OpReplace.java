/*
 * Returns a copy of the first string with every occurrence of the second replaced by the third.
 * Non-string arguments give Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpReplace extends Term {
	public OpReplace(CindyScriptCompiler csc) {
		super(csc);
	}

	public FormulaValue evaluate() {
		FormulaValue val1 = argus[0].evaluate();
		FormulaValue val2 = argus[1].evaluate();
		FormulaValue val3 = argus[2].evaluate();
		if (val1.getType() == STRING && val2.getType() == STRING && val3.getType() == STRING) {
			
			// ersetze zeichenkette durch andere
			String s = ((FormulaString)val1).string;
			String search = ((FormulaString)val2).string;
			String replacement = ((FormulaString)val3).string;
			int ind, from=0;

			// an empty search string would match forever
			while(!search.isEmpty() && (ind=s.indexOf(search, from))!=-1){
				// With an empty search string the loop never runs, and the text comes back
				// unchanged.
				s = s.substring(0,ind)+ replacement + s.substring(ind+search.length(), s.length());
				// The search resumes after the inserted text, so replacements are never scanned
				// again. Replacing "a" by "aa" in "aa" gives "aaaa", not an endless loop.
				from = ind + replacement.length();
				}
			
			FormulaString cVal = createStringVal();
			cVal.string = s;
			return (FormulaValue)cVal;
		}
			
		
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
}
