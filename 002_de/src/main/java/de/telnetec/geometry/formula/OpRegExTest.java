/*
 * Returns true when the whole second string matches the first string, taken as a regular
 * expression, and false otherwise. Non-string arguments give Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OpRegExTest extends Term {
	public OpRegExTest(CindyScriptCompiler csc) {
		super(csc);
	}
	public FormulaValue evaluate() {
		FormulaValue val0 = argus[0].evaluate();
		FormulaValue val1 = argus[1].evaluate();
		if (val0.getType() == STRING 
				&& val1.getType() == STRING ) {
			String strValue0 = ((FormulaString)val0).string;
			String strValue1 = ((FormulaString)val1).string;			

			Pattern pattern = Pattern.compile(strValue0);
		    Matcher matcher = pattern.matcher(strValue1);

		    Bool bVal = createBoolVal();
		    // matches() tests the entire input, so "a+" against "baa" gives false even though "aa"
		    // occurs in it.
		    bVal.assign(matcher.matches());
			
		    return bVal;
			
		} else {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		
		}
	}
	

}
