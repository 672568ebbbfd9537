/*
 * Reports the speed as the sequencer's tempo divided by resolution, so 28800 BPM at 480 gives 60.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;

public class OpMidiSequencerSpeed extends Term {

	MidiHelper midi;

	public OpMidiSequencerSpeed(CindyScriptCompiler c) {
		super(c);
		midi=MidiHelper.getInstance(c);
	}

	public FormulaValue evaluate() {
		double out=midi.sequencer.getTempoInBPM();

		return new Complex(out/midi.resolution);
	}

}
