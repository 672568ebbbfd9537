/*
 * Stands in for an absent formula value through one shared instance. That instance evaluates to
 * itself, reports type NADA and isNull true, prints as underscores and converts to an empty enum.
 */
package de.telnetec.math;

import de.telnetec.geometry.formula.CEnum;
import de.telnetec.geometry.formula.Formula;

/** A 'Non Value' is some kind of null, but is a formula value.
 */
final public class Nada extends Formula {
	public static final Nada INSTANCE = new Nada();

	private static final CEnum EMPTY_ENUM = new CEnum();

	private Nada() {
		super(null);
		// Points the formula's out field at this instance itself.
		out = this;
	}

	/** If evaluated, returns itself */
	@Override
	public FormulaValue evaluate() {
		return this;
	}

	@Override
	public boolean lessthen(FormulaValue v) {
		// Always true, so Nada counts as less than any value.
		return true;
	}

	@Override
	public boolean isTerm() {
		return false;
	}

	@Override
	public int getType() {
		return NADA;
	}

	@Override
	public final boolean isNull() {
		return true;
	}

	@Override
	public String toString() {
		return "___";
	}

	@Override
	public String nicePrint() {
		return "___";
	}

	@Override
	public String operText() {
		return "_?_";
	}

	public String toPrintString() {
		return "___";
	}

	@Override
	public CEnum asEnum() {
		return EMPTY_ENUM;
	}
}
