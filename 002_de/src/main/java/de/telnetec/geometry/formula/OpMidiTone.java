/*
 * Plays one MIDI note from a script call on a channel of the shared MidiHelper. evaluate resets
 * the per-call fields to their sentinels, parses the modifiers into them, evaluates the note
 * argument and hands it to playIt. playIt writes velocity and duration into the channel data,
 * sends pressure, bend, reverb, pan and mono, resolves the note and calls midi.on. A -1 (or -2 for
 * duration) means no modifier was given, so the channel's stored or current value is used instead.
 * Subclasses override playIt and reuse the parsing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpMidiTone extends Term {
	MidiHelper midi;

	public OpMidiTone(CindyScriptCompiler dispatcher) {
		super(dispatcher);
		midi = MidiHelper.getInstance(dispatcher);
	}

	/**
	 * Numbers are truncated to a note number and strings are looked up in MidiHelper.tonenames;
	 * any other type, or an unknown name, yields -1.
	 */
	private int getNote( FormulaValue key  ) {
		int note = -1;
		
		if (key.getType() == COMPLEX) {
			note = (int)((Complex) key).real;
		}
		
		if (key.getType() == STRING ) {
			String str = ((FormulaString) key).string;
			if ( MidiHelper.tonenames.containsKey(str) ) {
				note = MidiHelper.tonenames.get(str);
			}
		}
		return note;
	}
   

	protected void playIt(FormulaValue val) {

		if (val.getType() != COMPLEX && val.getType() != STRING)
			return;

		MidiHelper.ChannelData cc = midi.channels[channel];

		cc.velocity = myVelocity >= 0 ? myVelocity : cc.storevelocity;
		cc.duration = myDuration >= -1 ? myDuration : cc.storeduration;
		cc.channel.setChannelPressure(myPressure >= 0 ? myPressure
				: cc.pressure);
		cc.channel.setPitchBend(myBend >= 0 ? myBend : cc.bend);
		// Controller 91 sets reverb depth and controller 10 sets pan, as in the MIDI standard.
		cc.channel.controlChange(91,
				myReverb >= 0 ? myReverb : cc.reverb);
		cc.channel.controlChange(10, myPan >= 0 ? myPan
				: cc.pan);
		cc.channel.setMono(mono);

		int note = getNote(val);
		
		// midi.on receives myDuration itself rather than the channel fallback, and poly:false
		// arrives as true in the last argument.
		midi.on(note, myDuration, channel, !polyphon);
	}
	
	@Override
	public FormulaValue evaluate() {
		if (argus[0].isNull()) {
			return Nada.INSTANCE;
		}
		if (midi == null)
			return Nada.INSTANCE;

        // These fields survive between calls, so they are reset here; without this, one call's
        // modifiers would carry over into the next.
        myDuration = -2;
        myPressure = -1;
        myVelocity = -1;
        myBend = -1;
        myReverb = -1;
        myPan = -1;
        channel = midi.defaultchannel;
        polyphon = true;
        mono = false;
        
		preHandleModifiers();

		FormulaValue val = evaluateAndVal(argus[0]);
		// With no channel array the note is skipped, although the argument has already been
		// evaluated.
		if (midi.channels != null)
			playIt(val);
		return Nada.INSTANCE;
	}

	int myDuration = 1000;
	int myVelocity = -1;
	int myPressure = -1;
	int myBend = -1;
	int myReverb = -1;
	int myPan = -1;
	int channel = 0;
	boolean mono = false;
	boolean polyphon = true;

	protected void preHandleModifiers() {
		for (int i = 0; i < getModifiers().size(); i++) {
			OpModifier mod = getModifiers().get(i);
			String key = mod.getKey();
			FormulaValue val = mod.argus[0].evaluate();

			if ("duration".equals(key) && val.getType() == COMPLEX) {
				myDuration = (int) (1000.0 * ((Complex) val).real);
			}

			if ("bend".equals(key) && val.getType() == COMPLEX) {
				myBend = (int) (((Complex) val).real * 4096.0) + 8192;
				if (myBend < 0)
					myBend = 0;
				if (myBend > 16383)
					myBend = 16383;
			}

			if ("reverb".equals(key) && val.getType() == COMPLEX) {
				myReverb = (int) (((Complex) val).real * 127.0);
				if (myReverb < 0)
					myReverb = 0;
				if (myReverb > 127)
					myReverb = 127;
			}

			if ("pressure".equals(key) && val.getType() == COMPLEX) {
				myPressure = (int) (((Complex) val).real * 127.0);
				if (myPressure < 0)
					myPressure = 0;
				if (myPressure > 127)
					myPressure = 127;
			}

			// amp is accepted as a synonym for velocity; 0.5 gives 63.
			if (("velocity".equals(key) || "amp".equals(key))
					&& val.getType() == COMPLEX) {
				myVelocity = (int) (((Complex) val).real * 127.0);
				if (myVelocity < 0)
					myVelocity = 0;
				if (myVelocity > 127)
					myVelocity = 127;
			}

			if ("channel".equals(key) && val.getType() == COMPLEX) {
				channel = (int) ((Complex) val).real;
				if (channel < 0)
					channel = 0;
				// The channel is clamped to the 16 MIDI channels 0..15.
				if (channel > 15)
					channel = 15;
			}

			if ("mono".equals(key) && val.getType() == BOOL) {
				mono = ((Bool) val).b;
			}
			if ("poly".equals(key) && val.getType() == BOOL) {
				polyphon = ((Bool) val).b;
			}

			if (("panorama".equals(key) || "balance".equals(key))
					&& val.getType() == COMPLEX) {
				double p = ((Complex) val).real;
				if (-1.0 <= p && p <= 1.0)
					myPan = (int) (127.0 * (1.0 + p) / 2.0);
			}
		}
	}

	
}
