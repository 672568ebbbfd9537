/*
 * Turns a script list of notes, chords and control entries into MIDI events on a shared sequence,
 * then starts playback. evaluate resets the per-call settings, preHandleModifiers reads the
 * channel, speed, loop, instrument, start, offset, repeat and stretch modifiers, and playIt
 * applies the channel settings. playIt then empties the tracks and calls buildTrack once per
 * repeat, shifting offset by each pass's length, before handing the sequence to the sequencer. The
 * sequencer, sequence, tracks, resolution and channel data come from MidiHelper. position, vel,
 * accent and staccato are build state that buildTrack changes as it walks the list.
 */
package de.telnetec.geometry.formula;

import de.telnetec.kernel.Job;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

public class OpMidiSequence extends Term implements MetaEventListener {

	/**
	 * Helper for this compiler, holding the sequencer, synthesizer channels, resolution and speed
	 * used by every method here.
	 */
	MidiHelper midi;

	public OpMidiSequence(CindyScriptCompiler c) {
		super(c);
		midi = MidiHelper.getInstance(c);
		Track[] tr = { null, null, null, null, null, null, null, null, null,
				null };
		tracks = tr;
		// The array actually used is the static MidiHelper.tracks, so all instances read and
		// replace the same track slots.
		tracks = MidiHelper.tracks;
		sequence = midi.sequence;
	}

	Sequence sequence = null;
	Track[] tracks;
	/**
	 * Filled at the start of each buildTrack pass with every channel's program at that moment.
	 */
	int[] instrs = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * The repeat markers hold list indices, with -1 meaning the marker has not been seen in this
	 * pass.
	 */
	int dacapo = -1, adcapo = -1, fine = -1, bracket1 = -1, bracket2 = -1;
	int accent = 0;
	/**
	 * Offset is in script time units and is added to every event tick after scaling by resolution;
	 * playIt grows it after each repetition.
	 */
	double offset = 0.0;
	int repeat = 1;
	double stretch = 1.0;

	int vel;

	protected void playIt(FormulaValue val) {

		if (val.getType() == ENUM) {
			MidiHelper.ChannelData cc = midi.channels[channel];
			// Negative my* values mean the modifier was absent, so the channel's stored default is
			// used instead. Duration uses -2 as its absent mark, so an explicit -1 still passes
			// the test.
			cc.velocity = myVelocity >= 0 ? myVelocity : cc.storevelocity;
			cc.duration = myDuration >= -1 ? myDuration : cc.storeduration;
			cc.channel.setChannelPressure(myPressure >= 0 ? myPressure
					: cc.pressure);
			cc.channel.setPitchBend(myBend >= 0 ? myBend : cc.bend);
			// controller 91: reverb depth
			cc.channel.controlChange(91, myReverb >= 0 ? myReverb
					: cc.reverb);
			// controller 10: pan
			cc.channel.controlChange(10, myPan >= 0 ? myPan
					: cc.pan);
			// Starting velocity for the build, which dynamic marks and velocity entries in the
			// list then change.
			vel = cc.velocity;

			if (instr < 1 || instr > 127) {
				instr = cc.channel.getProgram();
			}

			// Clears every track so only the sequence built by this call plays.
			solotrack();
			for (int i = 0; i < repeat; i++) {
				// Each pass restarts at tick 0; the growing offset places it after the previous
				// pass.
				position = 0;

				buildTrack((CEnum) val, channel);
				// Converts the pass length from ticks to time units, for example position 1920 at
				// resolution 480 with stretch 0.5 adds 2.0 to offset.
				offset += ((double) position / midi.resolution) * stretch;

			}
			midi.resetsequencer();
			startsequencer();

		}

	}

	public FormulaValue evaluate() {
		if (argus[0].isNull())
			return Nada.INSTANCE;

		// These sentinels make playIt fall back to the channel defaults unless a modifier sets a
		// value.
		myDuration = -2;
		myPressure = -1;
		myVelocity = -1;
		myBend = -1;
		myReverb = -1;
		myPan = -1;
		channel = 0;
		midi.speed = 60.0;
		instr = -1;
		myinstr = -1;
		staccato = false;

		loop = 0;
		startat = 0;
		tracknumb = 0;

		// Must run after the resets above so modifier values win over the defaults.
		preHandleModifiers();

		playIt(evaluateAndVal(argus[0]));
		return Nada.INSTANCE;
	}

	int myDuration = 1000;
	int myVelocity = -1;
	int myPressure = -1;
	int myBend = -1;
	int myReverb = -1;
	int myPan = -1;
	int channel = 0;
	int instr = 0;
	int myinstr = -1;
	int startat = 0;
	int tracknumb = 0;
	boolean mono = false;
	Track track;

	/**
	 * Reads each modifier once per call. Channel is clamped to 0..15 (20 becomes 15). Speed is
	 * truncated to an integer, and a negative value becomes 1.0. Instrument is 1-based in the
	 * script and stored 0-based, so 1 gives program 0 and 200 gives 127. Offset and stretch keep
	 * their fractional part, while loop, start and repeat are truncated.
	 */
	protected void preHandleModifiers() {
		midi.speed = 60.0;
		offset = 0;
		repeat = 1;
		stretch = 1.0;
		for (int i = 0; i < getModifiers().size(); i++) {
			OpModifier mod = getModifiers().get(i);
			String key = mod.getKey();
			FormulaValue val = mod.argus[0].evaluate();
			
			if ("channel".equals(key)) {
				if (val.getType() == COMPLEX) {
					channel = (int) (((Complex) val).real);
					if (channel < 0)
						channel = 0;
					if (channel > 15)
						channel = 15;
				}
			}

			if ("speed".equals(key)) {
				if (val.getType() == COMPLEX) {
					midi.speed = (int) (((Complex) val).real);
					if (midi.speed < 0)
						midi.speed = 1.0;
				}
			}
			if ("loop".equals(key)) {
				if (val.getType() == COMPLEX) {
					loop = (int) (((Complex) val).real);
				}
			}
			if ("instrument".equals(key)) {
				if (val.getType() == COMPLEX) {
					myinstr = (int) (((Complex) val).real) - 1;

					if (myinstr < 0)
						myinstr = 0;
					if (myinstr > 127)
						myinstr = 127;
				}
			}
			if ("start".equals(key)) {
				if (val.getType() == COMPLEX) {
					startat = (int) (((Complex) val).real);
				}
			}
			if ("offset".equals(key)) {
				if (val.getType() == COMPLEX) {
					offset = ((Complex) val).real;
				}
			}
			if ("repeat".equals(key)) {
				if (val.getType() == COMPLEX) {
					repeat = (int) (((Complex) val).real);
				}
			}
			if ("stretch".equals(key)) {
				if (val.getType() == COMPLEX) {
					stretch = ((Complex) val).real;
				}
			}
		}

	}

	/**
	 * Reacts to meta event type 47 by starting the open sequencer again and reapplying the tempo
	 * from midi.speed.
	 */
	public void meta(MetaMessage message) {
		if (message.getType() == 47) { // end of track reached

			if (midi.sequencer != null && midi.sequencer.isOpen()) {
				midi.sequencer.start();
				midi.sequencer.setTempoInBPM((long) (midi.speed * midi.resolution));
			}

		}

	}

	/**
	 * Maps a pass tick to a sequence tick as tick*stretch + offset*resolution: tick 480, stretch
	 * 2, offset 1 and resolution 480 give 1440. An accent multiplies velocity by 1.5, and the
	 * result is capped at 127, so 100 becomes 127. If the message data is rejected, the exception
	 * is printed and no event is added.
	 */
	private void createOnEvent(int type, int chan, int num, long tick, int vel,
			int accent) {
		tick = (long) (tick * stretch + offset * midi.resolution);
		if (accent == 1)
			vel = (int) (vel * 1.5);
		if (vel > 127)
			vel = 127;
		ShortMessage message = new ShortMessage();
		try {
			message.setMessage(type, chan, num, vel);
			MidiEvent event = new MidiEvent(message, tick);
			track.add(event);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same tick mapping as createOnEvent, but takes the current field vel as the second data byte.
	 */
	private void createEvent(int type, int chan, int num, long tick) {
		tick = (long) (tick * stretch + offset * midi.resolution);

		ShortMessage message = new ShortMessage();
		try {
			message.setMessage(type, chan, num, vel);
			MidiEvent event = new MidiEvent(message, tick);
			track.add(event);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Adds an arbitrary short message with explicit data bytes, as used for four-element list
	 * entries.
	 */
	private void createEvent(int status, int chan, int data1, int data2,
			long tick) {
		tick = (long) (tick * stretch + offset * midi.resolution);

		ShortMessage message = new ShortMessage();
		try {
			message.setMessage(status, chan, data1, data2);
			MidiEvent event = new MidiEvent(message, tick);
			track.add(event);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * MIDI status bytes for program change, note on and note off; the channel is combined with
	 * them by setMessage.
	 */
	final int PROGRAM = 0xC0, NOTEON = 0x90, NOTEOFF = 0x80;

	boolean staccato = false;
	int loop = 0;

	/**
	 * Tick position within the current pass, before stretch and offset are applied.
	 */
	long position = 0;

	/**
	 * Swaps the track in the given slot for a fresh empty one in the sequence.
	 */
	private void prepareTrack(int tracknumb) {
		track = tracks[tracknumb];
		sequence.deleteTrack(track);
		track = sequence.createTrack();
		tracks[tracknumb] = track;
	}
	/**
	 * Removes every track in the shared array from the sequence, then creates one new track in
	 * slot 0 and rewinds position.
	 */
	private void solotrack() {
		for (int i = 0; i < tracks.length; i++) {
			Track tr = tracks[i];
			sequence.deleteTrack(tr);
		}
		track = sequence.createTrack();
		tracks[0] = track;
		tracknumb = 0;
		position = 0;
	}

	/**
	 * Walks the list, and each entry is itself a list whose size selects its meaning. One element
	 * is a marker: staccato or legato, repeat signs, a dynamic or an accent. Two elements are a
	 * note, a chord or a command, each followed by a number. Four elements are a raw message.
	 */
	protected void buildTrack(CEnum list, int channel) {
		int note;
		// At tick 0 every channel gets a program change to its current program, except the target
		// channel, which gets myinstr when an instrument modifier was given.
		for (int i = 0; i < 16; i++) {
			instr = midi.channels[i].channel.getProgram();
			instrs[i] = instr;
			if (myinstr != -1 && i == channel)
				instr = myinstr;
			createEvent(PROGRAM, i, instr, 0);

		}
		dacapo = -1;
		adcapo = -1;
		fine = -1;
		bracket1 = -1;
		bracket2 = -1;
		for (int i = 0; i < list.size(); i++) {
			FormulaValue data = list.get(i);
			if (data != null && data.getType() == ENUM) {
				CEnum def = (CEnum) data;
				if (def.size() == 1) {
					FormulaValue key = def.get(0);
					if (key != null && key.getType() == STRING) {
						String str = ((FormulaString) key).getString()
								.toLowerCase();
						if (str.equals("staccato") || str.equals("st")) {
							staccato = true;
						}
						if (str.equals("legato") || str.equals("le")) {
							staccato = false;
						}
						// With [||:, A, B, :||, C], the closing sign sets i back to the opening
						// index and clears dacapo. The second :|| is then ignored, so A B A B C is
						// played.
						if (str.equals("||:")) {
							dacapo = i;
						}

						if (str.equals(":||") && dacapo != -1) {
							adcapo = i;
							i = dacapo;
							dacapo = -1;
						}
						// In the first pass bracket1 records the index. On the way back, with
						// dacapo cleared and adcapo set, the loop jumps to the closing sign, so
						// [||:, A, 1., B, :||, C] plays A B A C.
						if (str.equals("1.")) {
							if (dacapo != -1)
								bracket1 = i;
							if (dacapo == -1 && adcapo != -1) {
								i = adcapo;
								dacapo = -1;
								adcapo = -1;
							}
						}

						if (str.equals("ppp"))
							vel = 25;
						if (str.equals("pp"))
							vel = 38;
						if (str.equals("p"))
							vel = 50;
						if (str.equals("mp"))
							vel = 63;
						if (str.equals("mf"))
							vel = 76;
						if (str.equals("f"))
							vel = 88;
						if (str.equals("ff"))
							vel = 107;
						if (str.equals("fff"))
							vel = 127;

						// The accent applies only to the next note or chord, because accent is
						// cleared after each one.
						if (str.equals(">")) {
							accent = 1;
						}
					}
				}
				if (def.size() == 2) {

					FormulaValue key = def.get(0);
					FormulaValue value = def.get(1);

					if (key != null
							&& (key.getType() == COMPLEX || key
									.getType() == STRING)
							&& value != null
							&& value.getType() == COMPLEX) {
						// getNote gives -2 for an unknown entry, which is skipped without using
						// time. A number outside 0..127, such as -1, sounds nothing but still
						// advances position, acting as a rest.
						note = getNote(key);
						if (note > -2) {
							// The length in ticks is the beat value times resolution, so 0.5 at
							// 480 gives 240.
							int length = (int) (((Complex) value).real * midi.resolution);
							if (note >= 0 && note <= 127) {
								createOnEvent(NOTEON, channel, note, position,
										vel, accent);
								// Legato ends the note 10 ticks before its length runs out, so a
								// length of 240 ends at position+230. Staccato or a zero length
								// ends it 10 ticks after it starts.
								if (!staccato) {
									if (length != 0) {
										createEvent(NOTEOFF, channel, note,
												position + length - 10);
									} else {
										createEvent(NOTEOFF, channel, note,
												position + 10);
									}
								} else {
									createEvent(NOTEOFF, channel, note,
											position + 10);
								}
							}
							position += length;
							accent = 0;
						}
					}
					// A chord starts all its notes at the same position and advances position only
					// once, by the shared length.
					if (key != null && key.getType() == ENUM
							&& value != null
							&& value.getType() == COMPLEX) {
						CEnum notes = (CEnum) key;
						int length = (int) (((Complex) value).real * midi.resolution);
						for (int j = 0; j < notes.size(); j++) {
							FormulaValue not = notes.get(j);
							if (not != null
									&& (not.getType() == COMPLEX || not
											.getType() == STRING)) {
								note = getNote(not);
								if (note >= 0 && note <= 127) {
									createOnEvent(NOTEON, channel, note,
											position, vel, accent);
									if (!staccato) {
										if (length != 0) {
											createEvent(NOTEOFF, channel, note,
													position + length - 10);
										} else {
											createEvent(NOTEOFF, channel, note,
													position + 10);
										}
									} else {
										createEvent(NOTEOFF, channel, note,
												position + 10);
									}
								}
							}
						}
						position += length;
						accent = 0;
					}
					if (key != null && key.getType() == STRING
							&& value != null
							&& value.getType() == COMPLEX) {
						String str = ((FormulaString) key).getString()
								.toLowerCase();
						double va = ((Complex) value).real;

						// Values above 1 are taken as MIDI velocity, and smaller ones as a
						// fraction of 127, so 0.5 gives 63 and 100 gives 100. Either way the
						// result is clamped to 0..127.
						if (str.equals("velocity") || str.equals("vel")) {
							if (va > 1)
								vel = (int) (va);
							else
								vel = (int) (va * 127);
							if (vel < 0)
								vel = 0;
							if (vel > 127)
								vel = 127;
						}
						// Goto sets an absolute position, while gorel adds to it, so gr -0.5 at
						// resolution 480 moves back 240 ticks.
						if (str.equals("goto") || str.equals("gt")) {
							int jump = ((int) (va * midi.resolution));
							position = jump;
						}

						if (str.equals("gorel") || str.equals("gr")) {
							int jump = ((int) (va * midi.resolution));
							position += jump;
						}

						// Switching channel also sends that channel's current program at the
						// current position.
						if (str.equals("channel") || str.equals("ch")) {
							channel = (int) (va);
							if (channel < 0)
								channel = 0;
							if (channel > 15)
								channel = 15;

							instr = midi.channels[channel].channel
									.getProgram();
							createEvent(PROGRAM, channel, instr, position);
						}
						// The instrument number is 1-based, and its program change is placed 10
						// ticks early so it comes before a note at the same position.
						if (str.equals("instrument") || str.equals("inst")) {
							int inst = (int) va;
							createEvent(PROGRAM, channel, inst - 1,
									position - 10);
						}

					}

				}
				// The entry is read as [status, channel, data1, data2], and each element is cast
				// to Complex.
				if (def.size() == 4) {
					createEvent(((int) ((Complex) def.get(0)).real),
							((int) ((Complex) def.get(1)).real),
							((int) ((Complex) def.get(2)).real),
							((int) ((Complex) def.get(3)).real), position);
				}
			}
		}
		// After the last entry, each channel is reset at the final position to its stored
		// instrument.
		for (int i = 0; i < 16; i++) {
			createEvent(PROGRAM, i, midi.channels[i].storeinstr, position);
		}
	}

	/**
	 * A number is truncated to a note number, and a string is looked up in MidiHelper.tonenames as
	 * written, with case kept. Anything else returns -2.
	 */
	private int getNote(FormulaValue key) {
		int note;
		note = -2;
		if (key.getType() == COMPLEX)
			note = (int) (((Complex) key).real);
		if (key.getType() == STRING) {
			String str = ((FormulaString) key).string;

			if (MidiHelper.tonenames.containsKey(str)) {
				note = MidiHelper.tonenames.get(str).intValue();
			}
		}
		return note;
	}

	/**
	 * If the sequencer is not running, a new one is made and opened, and this returns if it cannot
	 * be opened. Otherwise the sequence is swapped in and the tempo updated. Only a fresh start
	 * seeks to startat*resolution and adds the polling job.
	 */
	void startsequencer() {
		if (!midi.sequencer.isRunning()) {
			midi.makenewsequencer();
			try {
				midi.sequencer.open();
			} catch (MidiUnavailableException e) {
				e.printStackTrace();
				return;
			}
		}

		try {
			midi.sequencer.setSequence(sequence);
		} catch (Exception ex) {
			ex.printStackTrace();

		}

		midi.sequencer.setLoopCount(loop);
		// Tempo is speed times resolution, so speed 60 at resolution 480 sets 28800 BPM.
		midi.sequencer.setTempoInBPM((long) (midi.speed * midi.resolution));
		if (!midi.sequencer.isRunning()) {
			midi.sequencer.setTickPosition(startat * midi.resolution);
			midi.sequencer.start();

			Job j = new Job() {

				int i = 1;

				public void execute() {
					// A negative tick position is moved back to 0 on each poll.
					if (midi.sequencer.getTickPosition() < 0)
						midi.sequencer.setTickPosition(0);
					midi.sequencer
							.setTempoInBPM((long) (midi.speed * midi.resolution));

				}

				public void returnToCache() {
				}

				// The job polls every 100 ms while the sequencer runs. Once the sequencer has
				// stopped, the job restores the instruments and returns -1.
				public long repeatInMillis() {

					if (midi.sequencer.isRunning()) {
						return 100;
					} else {
						midi.restoreInstruments();
						return -1;
					}
				}

			};
			this.getScriptCompiler().getDispatcher().jobs.addJob(j);
		}
	}

}
