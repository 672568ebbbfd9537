/*
 * Returns the names of the shared player's instruments as a list of strings, in the player's
 * order.
 */
package de.telnetec.geometry.formula;

import javax.sound.midi.Instrument;

public class InstrumentListFormula extends CompoundFormula {

	private MidiPlayer player;

	public InstrumentListFormula(
			CindyScriptCompiler cindyscriptcompiler) {
		super(cindyscriptcompiler);
		player = MidiPlayer.getInstance(cindyscriptcompiler);
	}

	@Override
	public final de.telnetec.math.Expression evaluate() {

		TupleList result = new TupleList();

		for (Instrument instrument : player.instruments) {
			result.add(new StringValue(context, instrument.getName()));
		}

		return result;
	}

}
