/*
 * Sets the default MIDI channel and the stored per-channel defaults that OpMidiSequence falls back
 * on. evaluate first lets preHandleModifiers turn each modifier into MIDI ranges, with -1
 * (duration -2) marking an absent value. It then clamps the channel argument to 0..15 and records
 * it as midi.defaultchannel. If an instrument was given, that instrument is loaded into the
 * synthesizer, sent as a program change and kept as the channel's stored instrument. Absent
 * velocity and duration keep the channel's previous stored values.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpMidiSetChannel extends Term {
	MidiHelper midi;
	public OpMidiSetChannel(CindyScriptCompiler c) {
		super(c);
		midi=MidiHelper.getInstance(c);
	}

	private int channel = 0;

	public FormulaValue evaluate() {
		if (argus[0].isNull())
			return Nada.INSTANCE;

		preHandleModifiers();

		FormulaValue val = evaluateAndVal(argus[0]);
		if (val.getType() == COMPLEX) {
			int channel = (int) (((Complex) val).real);
			if (channel < 0)
				channel = 0;
			if (channel > 15)
				channel = 15;

			midi.defaultchannel=channel;

			// The instrument is 1-based and clamped to the size of the helper's instrument array
			// before loading, so 128 with 100 instruments loads the 100th.
			if (instr > 0 && midi.instruments != null) {
				if (instr < 1)
					instr = 1;
				if (instr > midi.instruments.length)
					instr = midi.instruments.length;
				// instr is 1-based
				midi.synthesizer.loadInstrument(midi.instruments[instr - 1]);
			}

			MidiHelper.ChannelData cc = midi.channels[channel];
			// Given values become the channel's stored defaults; absent ones keep the old
			// values.
			cc.storevelocity = myVelocity >= 0 ? myVelocity : cc.storevelocity;
			cc.storeduration = myDuration >= -1 ? myDuration : cc.storeduration;
			cc.storeAndSend(myPressure, myBend, myReverb, myPan);
			if (instr > 0) {
				// Program numbers are 0-based, and storeinstr is the program OpMidiSequence
				// restores at the end of a sequence.
				midi.channels[channel].channel.programChange(instr - 1);
				midi.channels[channel].storeinstr = instr - 1;
			}
		}
		return Nada.INSTANCE;
	}

	int myDuration = -2;
	int myVelocity = -1;
	int myPressure = -1;
	int myBend = -1;
	int myReverb = -1;
	int instr = -1;
	int myPan = -1;

	protected void preHandleModifiers() {
		myDuration = -2;
		myVelocity = -1;
		myPressure = -1;
		myBend = -1;
		myReverb = -1;
		instr = -1;
		myPan = -1;
		for (int i = 0; i < getModifiers().size(); i++) {
			OpModifier mod = getModifiers().get(i);
			String key = mod.getKey();
			FormulaValue val = mod.argus[0].evaluate();
			if ("duration".equals(key)) {
				if (val.getType() == COMPLEX) {
					// Seconds are stored as milliseconds, so 0.25 gives 250.
					myDuration = (int) (1000 * ((Complex) val).real);
				}
			}
			if ("bend".equals(key)) {
				if (val.getType() == COMPLEX) {
					// Bend is centred at 8192, with ±1 mapping to ±4096, so 0.5 gives 10240, and
					// the result is clamped to 0..16383.
					myBend = (int) (4096 * ((Complex) val).real) + 8192;

					if (myBend < 0)
						myBend = 0;
					if (myBend > 16383)
						myBend = 16383;
				}
			}
			if ("reverb".equals(key)) {
				if (val.getType() == COMPLEX) {
					// Reverb, pressure and velocity map 0..1 onto 0..127 with clamping, so 0.5
					// gives 63.
					myReverb = (int) (127 * ((Complex) val).real);

					if (myReverb < 0)
						myReverb = 0;
					if (myReverb > 127)
						myReverb = 127;
				}
			}
			if ("pressure".equals(key)) {
				if (val.getType() == COMPLEX) {
					myPressure = (int) (127 * ((Complex) val).real);

					if (myPressure < 0)
						myPressure = 0;
					if (myPressure > 127)
						myPressure = 127;
				}
			}
			if ("velocity".equals(key)) {
				if (val.getType() == COMPLEX) {
					myVelocity = (int) (127 * ((Complex) val).real);

					if (myVelocity < 0)
						myVelocity = 0;
					if (myVelocity > 127)
						myVelocity = 127;
				}
			}
			if ("instrument".equals(key)) {
				if (val.getType() == COMPLEX) {
					instr = (int) (((Complex) val).real);

					if (instr < 1)
						instr = 1;
					if (instr > 128)
						instr = 128;
				}
			}
			if ("panorama".equals(key) || "balance".equals(key)) {
				if (val.getType() == COMPLEX) {
					double p = ((Complex) val).real;
					if (-1.0 <= p && p <= +1.0) {
						// Pan maps -1..1 onto 0..127, so -1 gives 0, 0 gives 63 and 1 gives 127.
						// Values outside that range leave the pan unset.
						myPan = (int) (127 * (p + 1.0) / 2);
					}
				}
			}
		}
	}
}
