/*
 * Returns the sequencer's current BPM divided by the resolution, which undoes the scaling
 * SetTempoFormula applies; 960 at resolution 480 reads as 2.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class TempoFormula extends CompoundFormula {
	private MidiPlayer player;

	public TempoFormula(CindyScriptCompiler cindyscriptcompiler) {
		super(cindyscriptcompiler);
		player = MidiPlayer.getInstance(cindyscriptcompiler);
	}

	@Override
	public final de.telnetec.math.Expression evaluate() {
		double tempo = player.sequencer.getTempoInBPM();
		return new Complex(tempo / (double) player.resolution);
	}
}
