/*
 * Mutable boolean wrapper that serves as a value, a math value and an action in the formula
 * system. getType reports 1, and isLessThan uses that code to order two Bools with false before
 * true, passing every other comparison to FormulaUtil. assign, copyTo, copyFrom, equalsValueOf and
 * the copy constructor read the other object as a Bool, so any other type fails with a
 * ClassCastException. As a number it reads 1.0 for true and 0.0 for false.
 */
package de.telnetec.math;

import values.MutableValue;

import de.telnetec.geometry.formula.Formula;
import de.telnetec.proguard.Load;

/**
 * Objects of class Bool represent boolean values.
 */

@Load
public class Bool implements MutableValue, de.telnetec.geometry.Action, de.telnetec.math.Value, de.telnetec.math.MathValue {
	
	/**
	 * Public and read directly by the copy and compare methods of other Bool instances.
	 */
	public boolean value;
	
	@Override
	public String getLabel(de.telnetec.geometry.ElementStyle arg0) {
		// The style argument is ignored; the label is always "true" or "false".
		return this.toDisplayString();
	}
	
	@Override
	public de.telnetec.geometry.formula.Formula toFormula() {
		Formula f = new Formula();
		f.add(this);
		return f;
	}
	
	@Override
	public boolean isLessThan(final de.telnetec.math.MathValue arg0) {
		// Type 1 is the code Bool itself reports, so only then is the argument cast to Bool.
		if (arg0.getType() != 1) {
			return de.telnetec.geometry.formula.FormulaUtil.lessThan(this, arg0);
		} else {
			// false is ordered before true
			return !isTrue() && ((Bool) arg0).isTrue();
		}
	}
	
	@Override
	public boolean isList() {
		return false;
	}
	
	@Override
	public boolean isUndefined() {
		return false;
	}
	
	@Override
	public int getType() {
		return 1;
	}
	
	@Override
	public boolean valueEquals(Value arg0) {
		if (arg0 instanceof Bool) {
			// Unlike equalsValueOf, a non-Bool argument gives false here instead of failing on the
			// cast.
			return value == ((Bool) arg0).value;
		}
		return false;
	}
	
	public boolean getValue() {
		return value;
	}
	
	public void setValue(boolean value) {
		this.value = value;
	}
	
	@Override
	public Value asValue() {
		return this;
	}
	
	/**
	 * Creates a new Bool with the given boolean value.
	 */
	public Bool(boolean newValue) {
		value = newValue;
	}
	
	/**
	 * Copies the given Bool
	 */
	public Bool(de.telnetec.math.Bool bool) {
		this.value = bool.getValue();
	}
	
	/**
	 * Creates a new Bool with false.
	 */
	public Bool() {
		this(false);
	}
	
	@Override
	public void assign(Value x) {
		value = ((de.telnetec.math.Bool)x).value;
	}
	
	public de.telnetec.math.Bool setFrom(final de.telnetec.math.Bool bool) {
		value = bool.value;
		return this;
	}
	
	/**
	 * Sets the value.
	 */
	public void assignValue(final boolean newValue) {
		value = newValue;
	}
	
	/**
	 * Checks if the value of the given bool is the same as this value
	 */
	public boolean isSameValue(final de.telnetec.math.Bool bool) {
		return value == bool.value;
	}
	
	/**
	 * Clones a Bool.
	 */
	@Override
	public Object clone() {
		// A fresh Bool is built rather than calling Object.clone, so no CloneNotSupportedException
		// can occur.
		return new de.telnetec.math.Bool(value);
	}
	
	@Override
	public boolean equalsValueOf(final Object arg0) {
		return value == ((de.telnetec.math.Bool)arg0).value;
	}
	
	@Override
	public void copyTo(Object arg0) {
		((de.telnetec.math.Bool)arg0).value = value;
	}
	
	@Override
	public void copyFrom(Object arg0) {
		value = ((de.telnetec.math.Bool)arg0).value;
	}
	
	public boolean isTrue() {
		return value;
	}
	
	@Override
	public boolean isMutable() {
		return true;
	}
	
	@Override
	public MutableValue createInstance() {
		// The new instance starts as false, as in the no-argument constructor.
		return new de.telnetec.math.Bool();
	}
	
	@Override
	public Value copy() {
		// The copy starts false and then takes this value through assign.
		Value b = new de.telnetec.math.Bool();
		b.assign(this);
		return b;
	}
	
	@Override
	public String toString() {
		if (value) return "true";
		else return "false";
	}
	
	public String formatValue() {
		if (value) return "true";
		else return "false";
	}
	
	@Override
	public String toDisplayString() {
		return formatValue();
	}
	
	@Override
	public de.telnetec.math.MathValue duplicate() {
		// The cast cannot fail because copy always builds a Bool.
		return (de.telnetec.math.Bool) copy();
	}
	
	@Override
	public boolean isComplex() {
		return false;
	}
	
	@Override
	public de.telnetec.math.MathValue asMathValue() {
		return this;
	}
	
	@Override
	public void apply(de.telnetec.math.Vec arg0) {
	}
	
	@Override
	public boolean toBoolean() {
		return value;
	}
	
	@Override
	public String toValueString() {
		return value ? "true" : "false";
	}
	
	@Override
	public boolean booleanValue() {
		return value;
	}
	
	@Override
	public double toDouble() {
		// For example, true gives 1.0 and false gives 0.0.
		return value ? 1.0 : 0.0;
	}
	
	@Override
	public boolean isInvalid() {
		return false;
	}
	
	@Override
	public void normalize() {
	}
	
	@Override
	public void writeXmlArg(de.telnetec.toolkit.Visitor writer, boolean noArg0) {
		System.err.println("Cannot write XML Arg for a boolean");
		writer.write("Here you would expect i2g for a boolean of value" + noArg0);
	}
	
	public boolean isEnabled() {
		return value;				
	}
	
}
