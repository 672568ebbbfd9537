/*
 * Sends a MIDI control change to one channel or to all 16. The controller is a number or the name
 * "vol" (7), "bal" or "pan" (10); both controller and value are clamped to 0..127. A "channel"
 * modifier picks the channel, clamped to 0..15, or "all".
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpMidiChannelControl extends Term {

	protected MidiHelper midi;

	protected int channel = 0;

	protected boolean all = false;

	public OpMidiChannelControl(CindyScriptCompiler dispatcher) {
		super(dispatcher);
		midi = MidiHelper.getInstance(dispatcher);
	}

	@Override
	public FormulaValue evaluate() {
		if (argus[0].isNull())
			return Nada.INSTANCE;
		if (argus[1].isNull())
			return Nada.INSTANCE;
		// Reset so modifiers from an earlier evaluation do not carry over.
		channel = 0;
		all = false;
		preHandleModifiers();

		FormulaValue val1 = evaluateAndVal(argus[0]);
		FormulaValue val2 = evaluateAndVal(argus[1]);

		if (val2.getType() == COMPLEX
				&& (val1.getType() == COMPLEX || val1.getType() == STRING)) {
			int value = (int) ((Complex) val2).real;
			// controller 7: volume, controller 10: balance/pan
			int control = 7;

			// An unrecognised name keeps controller 7.
			if (val1.getType() != STRING) {
				control = (int) ((Complex) val1).real;
			} else {
				String str = ((FormulaString) val1).getString().toLowerCase();
				if (str.equals("vol"))
					control = 7;
				if (str.equals("bal"))
					control = 10;
				if (str.equals("pan"))
					control = 10;

			}

			// Out-of-range values are clamped, so 200 becomes 127.
			if (value < 0)
				value = 0;
			if (value > 127)
				value = 127;

			if (control < 0)
				control = 0;
			if (control > 127)
				control = 127;

			if (!all) {
				MidiHelper.ChannelData cc = midi.channels[channel];
				cc.channel.controlChange(control, value);
			} else {
				// With all set, channels 0 to 15 receive the change.
				for (int i = 0; i < 16; i++) {
					MidiHelper.ChannelData cc = midi.channels[i];
					cc.channel.controlChange(control, value);
				}
			}

		}
		return Nada.INSTANCE;
	}

	protected void preHandleModifiers() {

		for (int i = 0; i < getModifiers().size(); i++) {
			OpModifier mod = getModifiers().get(i);
			String key = mod.getKey();
			FormulaValue val = mod.argus[0].evaluate();
			if ("channel".equals(key)
					&& val.getType() == COMPLEX) {
				channel = (int) ((Complex) val).real;
				if (channel < 0)
					channel = 0;
				// A channel of 20 becomes 15.
				if (channel > 15)
					channel = 15;
			}

			if ("channel".equals(key)
					&& val.getType() == STRING) {
				String str = ((FormulaString) val).getString().toLowerCase();
				// Any other string switches all off again.
				all = str.equals("all");
			}
		}

	}

}
