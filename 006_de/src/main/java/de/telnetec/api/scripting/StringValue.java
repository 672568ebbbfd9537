/*
 * Immutable text value for the script engine: it reports type 13, is never undefined, a term or
 * math-like, and prints and formats as its raw text.
 */
package de.telnetec.api.scripting;

import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.formula.CindyList;
import de.telnetec.geometry.formula.ValueBase;
import de.telnetec.math.MathValue;

/**
 * represents a string value in scripts
 */
public final class StringValue
extends ValueBase
implements MathValue {


	private String value;

	public StringValue(String str) {
		value = str;
	}


	@Override
	public final int getType() {
		return 13;
	}

	@Override
	public final boolean isTerm() {
		return false;
	}

	@Override
	public final boolean isMathLike() {
		return false;
	}

	/**
	 * compares only with other strings
	 */
	@Override
	public final boolean isLessThan(MathValue other) {
		// Only values of type 13 are compared; against anything else the result is false. For
		// example, "apple" against "banana" gives true, and the reverse gives false.
		if (other.getType() == 13) {
			String otherText = other.nicePrint();
			if (value.compareTo(otherText) < 0)
				return true;
		}
		return false;
	}


	@Override
	public final String nicePrint() {
		return value;
	}

	@Override
	public final MathValue asKindOfVec() {
		return this;
	}

	@Override
	public final MathValue copy() {
		// Returning the same instance is enough because the wrapped String is never changed after
		// construction.
		return this;
	}

	@Override
	public final boolean isUndefined() {
		return false;
	}

	/**
	 * a string is no list
	 */
	@Override
	public final CindyList toList() {
		return null;
	}

	@Override
	public final String format(GeometryContext formulaContext) {
		// The context is unused; the output matches nicePrint.
		return value;
	}
}
