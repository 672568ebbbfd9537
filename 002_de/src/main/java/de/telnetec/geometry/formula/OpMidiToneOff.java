/*
 * Releases a MIDI note: it reuses the parent's evaluate and modifier parsing, but playIt applies
 * only velocity, pressure, bend and reverb before calling midi.off. Only numeric notes are
 * handled; note names and other types are ignored.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;

public class OpMidiToneOff extends OpMidiTone {
	MidiHelper midi;

	public OpMidiToneOff(CindyScriptCompiler dispatcher) {
		super(dispatcher);
		midi = MidiHelper.getInstance(dispatcher);
	}

	@Override
	protected void playIt(FormulaValue val) {
		if (val.getType() == COMPLEX) {

			MidiHelper.ChannelData cc = midi.channels[channel];

			cc.velocity = myVelocity >= 0 ? myVelocity : cc.storevelocity;
			cc.channel.setChannelPressure(myPressure >= 0 ? myPressure
					: cc.pressure);
			cc.channel.setPitchBend(myBend >= 0 ? myBend : cc.bend);
			cc.channel.controlChange(91,
					myReverb >= 0 ? myReverb : cc.reverb);

			int note = (int) ((Complex) val).real;

			midi.off(note, channel);
		}
	}

}
