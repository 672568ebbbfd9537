/*
 * Holds one complex value as a geometric element. It registers that value with a Register, records
 * when the value stops being real, compares itself with other numbers by approximate equality,
 * prints the value as construction script code, and exposes it to formulas under the field name
 * "val".
 */
package de.telnetec.geometry;

import de.telnetec.geometry.formula.Formula;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;

import org.apache.log4j.Logger;

/**
 * Number.
 */
public class PGNumber extends PGElement {
	
	 static private final Logger cat = Logger.getLogger(PGNumber.class.getName()); 
	
	/**
	 * Created in the constructor; defaultVal creates it again if it is null.
	 */
	public Complex val;

	public double getRealVal() {
		return val.real;
	}

	public PGNumber(Dispatcher d) {
		super(d);
		val = new Complex();
	}

	// PROPERTIES

	public void register(Register r) {
		super.register(r);
		r.register(val);
	}

	public void unregister(Register r) {
		super.unregister(r);
		r.unregister(val);
	}

	public boolean updateReality() {
		boolean tmp = val.isAlmostReal();
		// The flag is set only on a change from real to non-real while alpha is above zero. For
		// example, with real true, val becoming 2+3i and alpha 1, the flag is set and real becomes
		// false.
		schnurzPurzFlag = real && !tmp && appearance.getAlpha() > 0;
		real = tmp;
		return tmp;
	}

	// GEOMETRY

	public boolean almostProjEquals(PGElement test) {
		cat.debug(test);
		cat.debug(this);
		// The runtime classes must match exactly, so a subclass instance never equals a plain
		// PGNumber.
		boolean b = (test.getClass() == getClass() && ((PGNumber) test).val
				.almostEquals(val));
		cat.debug(b ? "True" : "False");
		return b;
	}

	public boolean almostIncident(PGElement test) {
		// A number is never incident with any element.
		return false;
	}

	// ALGORITHM properties

	public String prefixForDefaultLabel() {
		return "z";
	}

	/**
	 * Construction script code.
	 */
	public String printCoord(CindyFormatter f) {
		StringBuffer sb = new StringBuffer(30);
		CindyFormatter.format(sb, val);
		return sb.toString();
	}

	Complex outc = new Complex();

	// ALGORITHM

	private static final int ID_val = 1;

	/**
	 * "val" maps to ID_val, and every other name is passed to the superclass.
	 */
	public int offersField(String name) {
		if (name.equals("val"))
			return ID_val;
		return super.offersField(name);
	}

	public void assignFieldValue(int id, Formula f) {
		switch (id) {
		// f.out receives a new complex holding a copy of val, so later changes to this number do
		// not reach the formula's value.
		case ID_val:
			f.out = f.createComplexVal();
			((Complex) f.out).assign(val);
			return;
		default:
			super.assignFieldValue(id, f);
		}
	}



	/**
	 * Dynamic type: Number
	 */
	public boolean isNumber() {
		return true;
	}

	public ViewPortElement fittingVPElement(PGVPMapper mapper) {
		return mapper.fittingVPElement(this);
	}

	public FormulaValue defaultVal() {
		// Creates val if it is missing, then returns a copy, so the caller cannot change the number.
		if(val == null) val = new Complex();
		return val.copy();
	}
}
