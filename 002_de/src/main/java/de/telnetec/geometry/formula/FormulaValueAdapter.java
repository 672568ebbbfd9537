/*
 * Default FormulaValue behaviour for values that are not formulas: no term, list or vector form,
 * Python conversion through nicePrint, a truth value of true and 0 as a number. Subclasses such as
 * FormulaValueJob add nicePrint, getType and copy.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Vec;

import org.python.core.PyObject;
import org.python.core.PyString;

public abstract class FormulaValueAdapter implements FormulaValue {

	public boolean isVariable() {
		return false;
	}
	
	public CEnum asEnum() {
		return null;
	}
	
	public String nicePrint(CindyFormatter cindyFormatter) {
		return nicePrint();
	}
	
	public FormulaValue asKindOfVec() {
		return null;
	}
	
	public boolean isNull() {
		return false;
	}
	
	public boolean isTerm() {
		return false;
	}
	
	public boolean isMathLike() {
		return false;
	}

	public boolean lessthen(FormulaValue v) {
		return false;
	}

	public void toVec(Vec set) {}
	
	public String toTeXForm() {
		return toString();
	}
	
	public PyObject coerceToPy() {
		return new PyString(nicePrint());
	}
	
	public boolean getAsBoolean() {
		return false;
	}
	public double getAsDouble() {
		return 0;
	}
	public boolean isTrue() {
		return true;
	}
	
}
