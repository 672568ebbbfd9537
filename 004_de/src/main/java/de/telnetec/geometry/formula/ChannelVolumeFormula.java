/*
 * Sets the volume controller of the chosen channel from a number between 0 and 1, scaled to the
 * MIDI range 0..127.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class ChannelVolumeFormula extends MidiControllerFormula {

	public ChannelVolumeFormula(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final de.telnetec.math.Expression evaluate() {
		if (args[0].isNull()) {
			return BlankFormula.INSTANCE;
		}
		// channelIndex and allChannels are reset before readChannelParams runs, so values from an
		// earlier call do not carry over.
		channelIndex = 0;
		allChannels = false;
		readChannelParams();
		Expression value;
		// Only a numeric value is sent. For example, 0.5 scales to 63 after truncation, and
		// results outside 0..127 are clamped.
		if ((value = evaluateArg(args[0])).count() == 2) {
			int i;
			if ((i = (int) (((Complex) value).value * 127d)) < 0) {
				i = 0;
			}
			if (i > 127) {
				i = 127;
			}
			// controller 7 is the channel volume
			controlChange(7, i);
		}
		return BlankFormula.INSTANCE; 
	}
}
