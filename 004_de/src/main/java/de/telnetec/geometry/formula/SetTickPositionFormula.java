/*
 * Moves the sequencer to a position given in beats, converted to ticks by the player's resolution
 * and first printed to standard error. For example, 2.5 at resolution 480 is tick 1200. A
 * non-numeric argument stores a result and returns a blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class SetTickPositionFormula extends CompoundFormula {

	private MidiPlayer player;

	public SetTickPositionFormula(CindyScriptCompiler compiler) {
		super(compiler);
		player = MidiPlayer.getInstance(compiler);
	}

	@Override
	public final Expression evaluate() {
		Expression value;
		if ((value = evaluateArg(super.args[0])).count() == 2) {
			Complex number;
			number = (Complex) value;
			System.err.println(number.value*player.resolution);
			player.sequencer.setTickPosition((long)(number.value*player.resolution));
			return number;
		}
		storeResult();
		return BlankFormula.INSTANCE;
	}

}
