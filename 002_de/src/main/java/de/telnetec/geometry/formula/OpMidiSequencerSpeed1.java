/*
 * Sets the tempo to resolution times the argument and stores the argument in midi.speed, so later
 * tempo updates from midi.speed keep this speed. A non-number argument reports a type mismatch and
 * gives Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpMidiSequencerSpeed1 extends Term {
MidiHelper midi; 
	public OpMidiSequencerSpeed1(CindyScriptCompiler c) {
		super(c);
		midi=MidiHelper.getInstance(c);
	}

	public FormulaValue evaluate() {
		FormulaValue v1 = evaluateAndVal(argus[0]);
		if (v1.getType() == COMPLEX) {

			midi.sequencer.setTempoInBPM((float)(midi.resolution*((Complex) v1).real));
			midi.speed=((Complex) v1).real;
			return (Complex) v1;
		}
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}

}
