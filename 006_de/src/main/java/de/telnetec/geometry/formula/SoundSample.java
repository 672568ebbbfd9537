/*
 * Script value standing for a sound sample. It evaluates to itself, copies as itself, is never
 * zero or equal to another value, and is not compound. Its display and describe text is a fixed
 * label, while its script text is empty.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.GeometryContext;
import de.telnetec.math.MathValue;

public final class SoundSample extends OperatorFormula implements MathValue {
    private byte [] sampleBytes = null;
	
    @Override
    public final String describe(GeometryContext cmd) {
        return "SOUND SAMPLE";
    }
	
    public SoundSample(CindyScriptCompiler c) {
        super(c);
    }

    @Override
    public final int typeId() {
        return 17;
    }

    @Override
    public final boolean isCompound() {
        return false;
    }

    @Override
    public final boolean isZero() {
        return false;
    }

    @Override
    public final boolean isEqualTo(MathValue v) {
        return false;
    }

    @Override
    public final String toText() {
        return "SOUND SAMPLE";
    }

    @Override
    public final MathValue simplify() {
        return this;
    }
    @Override
    public final MathValue getResult() {
        return this;
    }

    @Override
    public final String getDisplayName() {
        return "SoundSample";
    }
    @Override
    public final MathValue copy() {
        return this;
    }
    @Override
    public final String toScriptString() {
        return "";
    }
}
