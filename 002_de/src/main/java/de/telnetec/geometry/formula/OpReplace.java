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
		if (val1.getType() == 13 && val2.getType() == 13 && val3.getType() == 13) {
			
			// ersetze zeichenkette durch andere
			String str1 = ((FormulaString)val1).string;
			String str2 = ((FormulaString)val2).string;
			String str3 = ((FormulaString)val3).string;
			String s = str1;
			int ind, from=0;

			// an empty search string would match forever
			while(!str2.isEmpty() && (ind=s.indexOf(str2, from))!=-1){
				s = s.substring(0,ind)+ str3 + s.substring(ind+str2.length(), s.length());
				// The scan resumes after the inserted text, so replacing "a" with "aa" in "aa"
				// gives "aaaa".
				from = ind + str3.length();
				}
			
			FormulaString cVal = createStringVal();
			cVal.string = s;
			return (FormulaValue)cVal;
		}
			
		
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
}
