/*
 * Wraps an arbitrary Java object as a script value of type JAVAOBJECT. It never counts as null,
 * never orders below another value, and returns itself when copied, so every copy shares the
 * wrapped object.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.FormulaString2;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class ObjectWrapper extends FormulaValueAdapter implements FormulaValue {
	private Object object;
	
	public ObjectWrapper(Object o) {
		object=o;
	}
	
	public Object getObject() {
		return object;
	}

	@Override
	public int getType() {
		return JAVAOBJECT;
	}

	@Override
	public boolean isTerm() {
		return false;
	}

	@Override
	public boolean isMathLike() {
		return false;
	}

	@Override
	public boolean lessthen(FormulaValue v) {
		return false;
	}

	@Override
	public String nicePrint() {
		if (object==null) return Nada.INSTANCE.nicePrint();
		return object.toString();
	}

	@Override
	public FormulaValue asKindOfVec() {
		return this;
	}

	/**
	 * Does not read any field; it returns a text naming the key and the object.
	 */
	public FormulaValue getField(String key) {
		return new FormulaString2("field " + key + " of " + object);
	}

	@Override
	public FormulaValue copy() {
		return this;
	}

	@Override
	public boolean isNull() {
		return false;
	}

	/**
	 * True whenever the printed text is non-empty; a null object prints as Nada does.
	 */
	@Override
	public boolean isTrue() {
		return !nicePrint().equals("");
	}

}
