/*
 * Writes a list of notes into one of the MIDI sequence's tracks and hands the sequence to the
 * sequencer. preHandleModifiers must run first: it resets speed to 60 and the mode to "replace",
 * then reads the track (clamped to 0..10) and mode modifiers. playIt applies channel settings,
 * lets prepareTrack pick where writing starts, builds the track repeat times and calls
 * addsequence.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;

import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiUnavailableException;

public class OpMidiAddTrack extends OpMidiSequence implements MetaEventListener {

	public OpMidiAddTrack(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	String addmode = "replace";

	@Override
	protected void playIt(FormulaValue val) {

		if (val.getType() == ENUM) {
			MidiHelper.ChannelData cc = midi.channels[channel];
			cc.velocity = myVelocity >= 0 ? myVelocity : cc.storevelocity;
			cc.duration = myDuration >= -1 ? myDuration : cc.storeduration;
			cc.channel.setChannelPressure(myPressure >= 0 ? myPressure
					: cc.pressure);
			cc.channel.setPitchBend(myBend >= 0 ? myBend : cc.bend);
			MidiChannel midiChannel = cc.channel;
			// controller 91: reverb
			midiChannel.controlChange(91, myReverb >= 0 ? myReverb
							: cc.reverb);

			vel = cc.velocity;

			// An instrument outside 1..127 falls back to the channel's current program.
			if (instr < 1 || instr > 127)
				instr = cc.channel.getProgram();

			prepareTrack(tracknumb);
			// An unrecognised mode was blanked by prepareTrack, so nothing is built or sent.
			if (!addmode.equals("")) {
				if (((CEnum) val).size() > 0) {
					// append starts after the last tick of the track
					offset += (double) position / midi.resolution;
					for (int i = 0; i < repeat; i++) {
						position = 0;
						buildTrack((CEnum) val, channel);
						// Each pass shifts the offset by its length in beats times stretch; 960
						// ticks at resolution 480 with stretch 1.5 adds 3.
						offset += (double) position / midi.resolution
								* stretch;
					}
				}

				addsequence();
			}

		}
	}

	@Override
	protected void preHandleModifiers() {

		midi.speed = 60;

		addmode = "replace";
		super.preHandleModifiers();

		for (int i = 0; i < getModifiers().size(); i++) {

			OpModifier mod = getModifiers().get(i);
			String key = mod.getKey();
			FormulaValue val = mod.argus[0].evaluate();
			if ("track".equals(key) && val.getType() == COMPLEX) {
				tracknumb = (int) ((Complex) val).real;
				if (tracknumb < 0)
					tracknumb = 0;
				if (tracknumb > 10)
					tracknumb = 10;
			}

			if ("mode".equals(key) && val.getType() == STRING) {
				addmode = ((FormulaString) val).string;
			}

		}
	}

	private void prepareTrack(int tracknumb) {
		track = tracks[tracknumb];
		position = 0;
		// Append keeps the track and starts at its last tick.
		if (addmode.equals("append")) {
			position = track.ticks();
			return;
		}
		// Replace deletes the track and stores a freshly created one in the same slot.
		if (addmode.equals("replace")) {
			sequence.deleteTrack(track);
			track = sequence.createTrack();
			tracks[tracknumb] = track;
			return;
		}
		// Add keeps the old events and writes from tick 0, overlaying them.
		if (addmode.equals("add")) {
			return;
		}
		addmode = "";
	}

	void addsequence() {
		// A sequencer is created and opened only when none is running; an open failure is printed
		// and setSequence is still attempted.
		if (!midi.sequencer.isRunning()) {
			midi.makenewsequencer();
			try {
				midi.sequencer.open();
			} catch (MidiUnavailableException e) {
				e.printStackTrace();
			}
		}
		try {
			midi.sequencer.setSequence(sequence);
		} catch (Exception ex) {
			ex.printStackTrace();

		}
	};

}
