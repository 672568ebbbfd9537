/*
 * Sets channel volume (controller 7) from a fraction: the number is scaled by 127 and truncated,
 * so 0.5 gives 63, and results outside 0..127 are clamped. Channel choice comes from the inherited
 * modifiers.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpMidiChannelVolume extends OpMidiChannelControl {

	public OpMidiChannelVolume(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	@Override
	public FormulaValue evaluate() {
		if (argus[0].isNull())
			return Nada.INSTANCE;
		channel = 0;
		all = false;
		preHandleModifiers();

		FormulaValue val1 = evaluateAndVal(argus[0]);

		if (val1.getType() == COMPLEX) {
			int value = (int) (127.0 * ((Complex) val1).real);
			if (value < 0)
				value = 0;
			if (value > 127)
				value = 127;
			// controller 7: volume
			int control = 7;
			if (!all) {
				MidiHelper.ChannelData cc = midi.channels[channel];
				cc.channel.controlChange(control, value);
			} else {
				for (int i = 0; i < 16; i++) {
					MidiHelper.ChannelData cc = midi.channels[i];
					cc.channel.controlChange(control, value);
				}
			}
		}
		return Nada.INSTANCE;
	}

}
