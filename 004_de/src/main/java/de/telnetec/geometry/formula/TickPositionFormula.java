/*
 * Returns the sequencer's current tick position in beats, that is, divided by the player's
 * resolution; tick 960 at resolution 480 gives 2.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class TickPositionFormula extends CompoundFormula {
	private MidiPlayer player;

	public TickPositionFormula(CindyScriptCompiler cindyscriptcompiler) {
		super(cindyscriptcompiler);
		player = MidiPlayer.getInstance(cindyscriptcompiler);
	}

	@Override
	public final de.telnetec.math.Expression evaluate() {
		double position = player.sequencer.getTickPosition();
		return new Complex(position / (double) player.resolution);
	}
}
