/*
 * Stops the shared sequencer of the compiler's MidiHelper when a script calls it, and always
 * returns Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpMidiStop extends Term {
	MidiHelper midi;

	public OpMidiStop(CindyScriptCompiler dispatcher) {
		super(dispatcher);
		midi = MidiHelper.getInstance(dispatcher);
	}

	@Override
	public FormulaValue evaluate() {
		midi.sequencer.stop();
		return Nada.INSTANCE;
	}
	
}
