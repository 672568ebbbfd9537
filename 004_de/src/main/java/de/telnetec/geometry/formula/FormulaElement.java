package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

/**
 * This formula represents a tuple element in a Cinderella formula. In addition
 * to the value it computes, this formula holds an associated string, the key
 * of the tuple element.
 */
public final class FormulaElement extends FormulaOperator {

	/**
	 * Key of this tuple element.
	 */
	String key;

	/**
	 * Last evaluated value.
	 */
	private Expression value;

	public FormulaElement(CindyScriptCompiler ctx) {
		super(ctx);
	}

	public final String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	@Override
	public final Expression evaluate() {
		if (args[0].isNull()) {
			return BlankFormula.INSTANCE;
		}
		// Only evaluate stores the result in value.
		value = args[0].evaluate();
		return value;
	}

	public final Expression evaluateValue() {
		// Evaluates again on every call. It neither caches the value nor checks for a blank
		// argument; the MIDI operators call it once per keyed argument.
		return args[0].evaluate();
	}
}
