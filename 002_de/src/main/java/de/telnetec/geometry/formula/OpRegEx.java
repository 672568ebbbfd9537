/*
 * Matches the second string argument against the first, taken as a regular expression, and returns
 * the capture groups as a list of strings. If there is no match, the list is empty. Non-string
 * arguments give Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OpRegEx extends Term {
	public OpRegEx(CindyScriptCompiler csc) {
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
		    CEnum vVal = createListVal();
		    // matches() needs the whole string to match, so a pattern that fits only part of it
		    // yields the empty list.
		    if (matcher.matches()) {
		    	int groupCount = matcher.groupCount();
		    	// Groups are counted from 1, so the whole match (group 0) is left out. For
		    	// example, "(a)(b)?" on "a" gives ["a", Nada].
		    	for (int j = 1; j < groupCount + 1; j++) {
		            if (matcher.group(j) != null) {
		            FormulaString sv = new FormulaString(csc);
		            sv.setString(matcher.group(j));
		            	vVal.add(sv);
		            } else {
		                vVal.add(Nada.INSTANCE);
		            }   
		        }
		      
		    }
		    return vVal;
			
		} else {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		
		}
	}
	

}
