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
	public final int j() {
		return 13;
	}

	@Override
	public final boolean k() {
		return false;
	}

	@Override
	public final boolean c() {
		return false;
	}

	/**
	 * compares only with other strings
	 */
	@Override
	public final boolean a(MathValue other) {
		// True only if the other value has code 13 and this text sorts first. For example, "abc"
		// against "abd" gives true; "b" against "a" or any non-string gives false.
		if (other.j() == 13) {
			String otherText = other.l();
			if (value.compareTo(otherText) < 0)
				return true;
		}
		return false;
	}


	@Override
	public final String l() {
		return value;
	}

	@Override
	public final MathValue n() {
		return this;
	}

	@Override
	public final MathValue o() {
		return this;
	}

	@Override
	public final boolean B_() {
		return false;
	}

	/**
	 * a string is no list
	 */
	@Override
	public final CindyList m() {
		// Callers get null here, not an empty list.
		return null;
	}

	@Override
	public final String a(GeometryContext formulaContext) {
		return value;
	}
}
