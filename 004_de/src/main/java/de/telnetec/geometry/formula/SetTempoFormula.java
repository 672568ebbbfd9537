/*
 * Sets the playback tempo from a numeric argument and returns that value. Any other argument
 * stores a result and yields a blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class SetTempoFormula extends CompoundFormula {

	private MidiPlayer player;

	public SetTempoFormula(CindyScriptCompiler compiler) {
		super(compiler);
		player = MidiPlayer.getInstance(compiler);
	}

	@Override
	public final Expression evaluate() {
		Expression value;
		if ((value = evaluateArg(super.args[0])).count() == 2) {
			// The sequencer's BPM is the value times the resolution; for example, 2 at resolution
			// 480 sets 960.
			player.sequencer.setTempoInBPM((float)(player.resolution*((Complex)value).value));
			player.tempo=((Complex)value).value;
			return value;
		}
		storeResult();
		return BlankFormula.INSTANCE;
	}
}
