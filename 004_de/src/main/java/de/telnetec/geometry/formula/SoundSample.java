/*
 * Holds a byte array of sound data as an expression value with count 17. It is not an operator,
 * and it is never true or equal to anything. copy, evaluate and simplify return this same
 * instance, so a value is shared rather than duplicated.
 */
package de.telnetec.geometry.formula;

public final class SoundSample extends CompoundFormula implements de.telnetec.math.Expression {

	/**
	 * getData returns this array itself, not a copy.
	 */
	private byte[] sampleBytes = null;

	public SoundSample(CindyScriptCompiler b) {
		super(b);
	}

	public final byte[] getData() {
		return sampleBytes;
	}

	public final String describe(de.telnetec.geometry.GeometryFormatter b) {
		return "SOUND SAMPLE";
	}

	public final int count() {
		return 17;
	}

	public final boolean isOperator() {
		return false;
	}

	public final boolean isTrue() {
		return false;
	}

	public final boolean isEqualTo(de.telnetec.math.Expression a1) {
		return false;
	}

	public final String toText() {
		return "SOUND SAMPLE";
	}

	public final de.telnetec.math.Expression copy() {
		return this;
	}

	public final de.telnetec.math.Expression evaluate() {
		return this;
	}

	public final String simpleName() {
		return "SoundSample";
	}

	public final de.telnetec.math.Expression simplify() {
		return this;
	}

	public final String toExpression() {
		return "";
	}
}
