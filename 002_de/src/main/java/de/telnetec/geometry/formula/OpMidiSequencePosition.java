/*
 * Reports the sequencer's position in script time units: the tick position divided by resolution,
 * so tick 960 at 480 gives 2.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;

public class OpMidiSequencePosition extends Term {

	MidiHelper midi;

	public OpMidiSequencePosition(CindyScriptCompiler c) {
		super(c);
		midi=MidiHelper.getInstance(c);
	}

	public FormulaValue evaluate() {
		double out=midi.sequencer.getTickPosition();

		return new Complex(out/midi.resolution);
	}

}
