/*
 * Moves the sequencer to a position given as a number times resolution, so 1.5 at 480 gives tick
 * 720, and returns the number. A non-number argument reports a type mismatch and gives Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpMidiSequencePosition1 extends Term {
MidiHelper midi;
	public OpMidiSequencePosition1(CindyScriptCompiler c) {
		super(c);
		midi=MidiHelper.getInstance(c);
	}

	public FormulaValue evaluate() {
		FormulaValue v1 = evaluateAndVal(argus[0]);
		if (v1.getType() == COMPLEX) {
			Complex cVal = ((Complex) v1);
			System.err.println((cVal.real)*midi.resolution);
			midi.sequencer.setTickPosition((long)((cVal.real)*midi.resolution));
			return cVal;
		}
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}

}
