/*
 * Wraps a plain string as a STRING formula value that is neither a term nor math-like. It orders
 * lexicographically against other string values only, and prints the raw string under any
 * formatter.
 */
package de.telnetec.api.scripting;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.formula.CEnum;
import de.telnetec.geometry.formula.FormulaValueAdapter;
import de.telnetec.math.FormulaValue;

public class FormulaString2 extends FormulaValueAdapter implements FormulaValue {

	private String s;
	
	@Override
    public String nicePrint(CindyFormatter f) {
        return nicePrint();
    }

	@Override
	public boolean isMathLike() {
		return false;
	}
	
	public FormulaString2(String s) {
		this.s = s;
	}
	
	public int getType() {
		return STRING;
	}
	
	public boolean isTerm() {
		return false;
	}
	
	// lexikographisch
	public boolean lessthen(FormulaValue v) {
		// Compares with String.compareTo against the other value's printed text; values of any
		// other type give false.
		if (v.getType() == STRING) {
		    String b = v.nicePrint();
		    return s.compareTo(b)<0;
		} else {
			return false;
		}
	}
	
	public String nicePrint() {
		return s;
	}
	
	public CEnum asEnum() {
		return null;
	}
	
	public FormulaValue asKindOfVec() {
		return this;
	}
	
	/**
	 * Returns itself, since s is only set in the constructor.
	 */
	public FormulaValue copy() {
		return this;
	}

    @Override
    public boolean isNull() {
        return false;
    }
	
}
