/*
 * Turns a list of note, chord, marker and command entries into MIDI events on a fresh track of the
 * shared player's sequence, then starts playback. evaluate resets the per-call settings to unset
 * sentinels, and readParams fills them from the named arguments. playSequence then applies the
 * channel settings, rebuilds the track, calls playEvents once per repeat, and configures and
 * starts the sequencer. playEvents walks the list with a tick cursor, and addNoteOn and addMessage
 * map that cursor through stretch and offset before adding each event. Once playback starts, a
 * PlaybackTask is scheduled to poll the sequencer.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.ports.Application;

import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

public class MidiPlayerFormula extends CompoundFormula implements MetaEventListener {
	/**
	 * Shared player for the compiler. The constructor takes tracks and sequence from it by
	 * reference, so rebuilding tracks here changes the player's own array and sequence.
	 */
	MidiPlayer player;

	Track[] tracks = { null, null, null, null, null, null, null, null, null,
			null };

	Sequence sequence = null;

	/**
	 * Holds the program of each of the 16 channels as read at the start of playEvents.
	 */
	private int[] savedPrograms = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0 };

	/**
	 * List indices of the open "||:" marker and of the ":||" marker just jumped from; -1 means
	 * none.
	 */
	private int repeatStart = -1, repeatEnd = -1;

	/**
	 * Set to 1 by a ">" marker so the next note is played louder, then reset to 0 after that note.
	 */
	private int accent = 0;

	/**
	 * offset is a shift in beats, multiplied by the resolution to get ticks, and added to every
	 * event. stretch scales the tick cursor before that shift is applied.
	 */
	double offset = 0, stretch = 1.0;

	int repeat = 1;

	/**
	 * For duration, defaultVelocity, pressure, bend and reverb, a value below the sentinel means
	 * playSequence uses the channel's default. velocity is the current dynamic and is also the
	 * second data byte of every message that addMessage writes.
	 */
	int velocity, duration = 1000, defaultVelocity = -1, pressure = -1,
			bend = -1, reverb = -1;

	private int panorama = -1;

	int channel = 0, program = 0;

	/**
	 * instrument is a 0-based program for the target channel, or -1 for none. start is the
	 * playback start position in beats.
	 */
	private int instrument = -1, start = 0;

	int trackIndex = 0;

	Track currentTrack;

	private boolean staccato = false;

	private int loopCount = 0;

	/**
	 * Cursor in unstretched ticks within the current pass, advanced by note lengths and by goto
	 * commands.
	 */
	long tick = 0;

	public MidiPlayerFormula(CindyScriptCompiler cindyscriptcompiler) {
		super(cindyscriptcompiler);

		player = MidiPlayer.getInstance(cindyscriptcompiler);

		tracks = player.tracks;
		sequence = player.sequence;
	}

	/**
	 * Does nothing unless the argument is a list. Settings still at their sentinel fall back to
	 * the channel state's defaults; for example, evaluate sets duration to -2, so the channel's
	 * default duration is used.
	 */
	protected void playSequence(Expression notes) {
		int i;
		if (notes.count() == 14) {
			MidiChannelState state;
			(state = player.channels[channel]).velocity = defaultVelocity >= 0 ? defaultVelocity
					: state.defaultVelocity;
			state.duration = duration >= -1 ? duration : state.defaultDuration;
			state.channel
					.setChannelPressure(pressure >= 0 ? pressure
							: state.defaultPressure);
			state.channel.setPitchBend(bend >= 0 ? bend : state.defaultBend);
			// controller 91 is the reverb depth, 10 the panorama
			(state.channel).controlChange(91,
					reverb >= 0 ? reverb : state.defaultReverb);
			state.channel.controlChange(10, panorama >= 0 ? panorama
					: state.defaultPanorama);
			velocity = state.velocity;
			// A program outside 1..127 is replaced by the channel's current program.
			if (program <= 0 || program > 127) {
				program = state.channel.getProgram();
			}

			MidiPlayerFormula self = this;
			// Every track in the shared array is removed before one new track is created in slot
			// 0, so only the events built by this call are played.
			for (i = 0; i < self.tracks.length; i++) {
				Track track = self.tracks[i];
				self.sequence.deleteTrack(track);
			}

			self.currentTrack = self.sequence.createTrack();
			self.tracks[0] = self.currentTrack;
			self.trackIndex = 0;

			tick = 0;
			// Each pass restarts the cursor at 0 and then moves offset past the pass just written.
			// For example, with resolution 480, a pass ending at tick 1920 and stretch 1, offset
			// grows by 4, so the next pass starts 1920 ticks later.
			for (i = 0; i < repeat; i++) {
				tick = 0L;
				playEvents(((TupleList) notes), channel);
				offset += ((double) this.tick / (double) this.player.resolution)
						* (double) this.stretch;
			}

			// If the sequencer is stopped, it is reopened; a failure to open aborts without
			// playing.
			player.rewind();

			MidiPlayerFormula owner = this;

			if (!owner.player.sequencer.isRunning()) {
				owner.player.reopenSequencer();
				try {
					owner.player.sequencer.open();
				} catch (MidiUnavailableException ex) {
					ex.printStackTrace();
					return;
				}
			}
			try {
				owner.player.sequencer.setSequence(this.sequence);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			owner.player.sequencer.setLoopCount(loopCount);
			// The tempo passed to the sequencer is tempo times resolution, and the start position
			// is start beats converted to ticks.
			owner.player.sequencer
					.setTempoInBPM((long) (owner.player.tempo * (double) owner.player.resolution));
			// Only a stopped sequencer is repositioned and started, and only then is a
			// PlaybackTask scheduled. A call made during playback sets the new sequence without
			// restarting or rescheduling.
			if (!owner.player.sequencer.isRunning()) {
				owner.player.sequencer
						.setTickPosition((long) (start * owner.player.resolution));
				owner.player.sequencer.start();
				PlaybackTask task = new PlaybackTask(owner);
				owner.getContext().getApplication();
				Application.scheduler.schedule(task);
			}
		}
	}

	/**
	 * A null first argument plays nothing. All settings are reset before readParams so that values
	 * from an earlier call do not carry over, and the tempo falls back to 60.
	 */
	@Override
	public final Expression evaluate() {
		if (args[0].isNull()) {
			return BlankFormula.INSTANCE;
		}

		duration = -2;
		pressure = -1;
		defaultVelocity = -1;
		bend = -1;
		reverb = -1;
		panorama = -1;
		channel = 0;
		player.tempo = 60d;
		program = -1;
		instrument = -1;
		loopCount = 0;
		start = 0;
		trackIndex = 0;

		this.readParams();

		playSequence(evaluateArg(args[0]));

		return BlankFormula.INSTANCE;
	}

	/**
	 * Only numeric argument values are read; other keys and non-numeric values are ignored.
	 * instrument is 1-based, so 1 becomes program 0, and results are clamped to 0..127. speed is
	 * truncated to an integer, and a negative value becomes 1.
	 */
	protected void readParams() {
		player.tempo = 60d;
		offset = 0d;
		repeat = 1;
		stretch = 1;
		for (int i = 0; i < getArgList().size(); i++) {
			ArgumentFormula arg = (ArgumentFormula) getArgList().get(i);
			String key = arg.key;
			Expression value = arg.args[0].evaluate();

			if (("channel").equals(key) && value.count() == 2) {
				channel = (int) ((Complex) value).value;
				if (channel < 0) {
					channel = 0;
				}
				if (channel > 15) {
					channel = 15;
				}
			}
			if (("speed").equals(key) && value.count() == 2) {
				player.tempo = (int) ((Complex) value).value;
				if (player.tempo < 0) {
					player.tempo = 1.0;
				}
			}
			if (("loop").equals(key) && value.count() == 2) {
				loopCount = (int) ((Complex) value).value;
			}
			if (("instrument").equals(key) && value.count() == 2) {
				instrument = (int) ((Complex) value).value - 1;
				if (instrument < 0) {
					instrument = 0;
				}
				if (instrument > 127) {
					instrument = 127;
				}
			}
			if (("start").equals(key) && value.count() == 2) {
				start = (int) ((Complex) value).value;
			}
			if (("offset").equals(key) && value.count() == 2) {
				offset = ((Complex) value).value;
			}
			if (("repeat").equals(key) && value.count() == 2) {
				repeat = (int) ((Complex) value).value;
			}
			if (("stretch").equals(key) && value.count() == 2) {
				stretch = ((Complex) value).value;
			}
		}
	}

	/**
	 * On an end-of-track meta message, restarts an open sequencer and reapplies tempo times
	 * resolution.
	 */
	@Override
	public void meta(MetaMessage message) {
		if (message.getType() == 47) { // end of track
			if (player.sequencer != null && player.sequencer.isOpen()) {
				player.sequencer.start();
				player.sequencer
						.setTempoInBPM((long) (player.tempo * (double) player.resolution));
			}
		}
	}

	/**
	 * Always writes a note-on (144), whatever command is passed. The event tick is tick times
	 * stretch plus offset beats; for example, tick 480, stretch 2, offset 1 and resolution 480
	 * give 1440. An accent raises the velocity by half, capped at 127, so 88 becomes 127.
	 */
	private void addNoteOn(int command, int channelNo, int note, long tick,
			int vel, int accent) {
		long ltick = (long) ((double) tick * stretch + offset
				* (double) player.resolution);
		if (accent == 1) {
			vel = (int) (vel * 1.5);
		}
		if (vel > 127) {
			vel = 127;
		}
		ShortMessage message = new ShortMessage();
		try {
			message.setMessage(144, channelNo, note, vel);
			MidiEvent event = new MidiEvent(message, ltick);
			currentTrack.add(event);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Writes command on channelNo, with data1 and the current velocity field as the second data
	 * byte, at the same stretched and offset tick that addNoteOn uses.
	 */
	private void addMessage(int command, int channelNo, int data1, long l1) {
		long ltick = (long) ((double) l1 * stretch + offset
				* (double) player.resolution);
		ShortMessage message = new ShortMessage();
		try {
			message.setMessage(command, channelNo, data1, velocity);
			MidiEvent event = new MidiEvent(message, ltick);
			currentTrack.add(event);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Renders one pass of the list into currentTrack. Entries that are not lists are skipped. A
	 * list entry is read by its size: one string is a marker; two elements are a note, a chord or
	 * a command; four numbers are a raw short message.
	 */
	protected final void playEvents(TupleList chord, int channelNo) {
		int i;

		// At tick 0 every channel gets a program change to its current program, and the target
		// channel is switched to instrument when one was given.
		for (i = 0; i < 16; i++) {
			program = player.channels[i].channel.getProgram();
			savedPrograms[i] = program;

			if (instrument != -1 && i == channelNo) {
				program = instrument;
			}
			addMessage(192, i, program, 0);
		}
		// Repeat state starts fresh for each pass.
		repeatStart = -1;
		repeatEnd = -1;
		for (int index = 0; index < chord.size(); index++) {
			Expression item;

			if ((item = (Expression) chord.get(index)) != null
					&& item.count() == 14) {
				TupleList chord1;
				Expression marker;

				chord1 = (TupleList) item;
				if (chord1.size() == 1
						&& (marker = (Expression) chord1.get(0)) != null
						&& marker.count() == 13) {
					StringValue text;
					String s;

					s = (text = (StringValue) marker).value.toLowerCase();
					if (s.equals("staccato") || s.equals("st")) {
						staccato = true;
					}
					if (s.equals("legato") || s.equals("le")) {
						staccato = false;
					}
					if (s.equals("||:")) {
						repeatStart = index;
					}
					// Jumping back sets index to the "||:" entry, so the loop resumes right after
					// it. Clearing repeatStart stops the same ":||" from repeating a second time.
					if (s.equals(":||") && repeatStart != -1) {
						repeatEnd = index;
						index = repeatStart;
						repeatStart = -1;
					}
					// on the second pass the first ending is skipped
					if (s.equals("1.")) {
						// Only after a completed repeat does "1." jump to the ":||" entry, so
						// playing continues after it. On the first time through, repeatStart is
						// still set and nothing is skipped.
						if (repeatStart == -1 && repeatEnd != -1) {
							index = repeatEnd;
							repeatStart = -1;
							repeatEnd = -1;
						}
					}
					// Dynamic markers set velocity, from 25 for ppp to 127 for fff.
					if (s.equals("ppp")) {
						velocity = 25;
					}
					if (s.equals("pp")) {
						velocity = 38;
					}
					if (s.equals("p")) {
						velocity = 50;
					}
					if (s.equals("mp")) {
						velocity = 63;
					}
					if (s.equals("mf")) {
						velocity = 76;
					}
					if (s.equals("f")) {
						velocity = 88;
					}
					if (s.equals("ff")) {
						velocity = 107;
					}
					if (s.equals("fff")) {
						velocity = 127;
					}
					if (s.equals(">")) {
						accent = 1;
					}
				}

				if (chord1.size() == 2) {
					Expression first, second;

					first = (Expression) chord1.get(0);
					second = (Expression) chord1.get(1);
					if (first != null
							&& (first.count() == 2 || first.count() == 13)
							&& second != null
							&& second.count() == 2) {
						// noteNumber returns -2 for a value it cannot resolve, which skips the
						// entry without moving the cursor. A resolved number outside 0..127 is a
						// rest that still advances the cursor.
						int note = noteNumber(first);
						if (note > -2) {
							// Length is given in beats: 0.5 at resolution 480 is 240 ticks.
							int length = (int) (((Complex) second).value
									* player.resolution);
							if (note >= 0 && note <= 127) {
								addNoteOn(144, channelNo, note, tick, velocity,
										accent);
								// In legato the note-off comes 10 ticks before the next note; for
								// example, note-on at 0, note-off at 230, then the cursor moves to
								// 240. In staccato, or for a zero length, the note-off comes 10
								// ticks after the note-on.
								if (!staccato) {
									if ((int) length != 0) {
										addMessage(128, channelNo, note, tick
												+ length - 10);
									} else {
										addMessage(128, channelNo, note,
												tick + 10);
									}
								} else {
									addMessage(128, channelNo, note, tick + 10);
								}
							}
							tick += length;
							accent = 0;
						}
					}
					// A list in first place is a chord. Every resolvable note starts at the same
					// tick, the cursor moves once by length, and names that do not resolve are
					// left out.
					if (first != null && first.count() == 14
							&& second != null
							&& second.count() == 2) {
						TupleList chord2 = (TupleList) first;
						int length = (int) (((Complex) second).value
								* player.resolution);
						for (int l = 0; l < chord2.size(); l++) {
							Expression tone;
							if ((tone = (Expression) chord2.get(l)) != null
									&& (tone.count() == 2 || tone
											.count() == 13)) {
								int note = noteNumber(tone);
								if (note >= 0 && note <= 127) {
									addNoteOn(144, channelNo, note, tick,
											velocity, accent);
									if (!staccato) {
										if ((int) length != 0) {
											addMessage(128, channelNo, note, tick
													+ length - 10);
										} else {
											addMessage(128, channelNo, note,
													tick + 10);
										}
									} else {
										addMessage(128, channelNo, note, tick + 10);
									}
								}
							}

						}
						tick += (long) length;
						accent = 0;
					}
					// A string in first place is a command with a numeric amount.
					if (first != null
							&& first.count() == 13
							&& second != null
							&& second.count() == 2) {
						String s;
						double amount;
						s = ((StringValue) first).value.toLowerCase();
						amount = ((Complex) second).value;
						if (s.equals("velocity") || s.equals("vel")) {
							// A velocity above 1 is taken as a raw value; otherwise it is a
							// fraction of 127. For example, 0.5 gives 63 and 100 stays 100.
							// Results are clamped to 0..127.
							if (amount > 1.0) {
								velocity = (int) amount;
							} else {
								velocity = (int) (amount * 127D);
							}
							if (velocity < 0) {
								velocity = 0;
							}
							if (velocity > 127) {
								velocity = 127;
							}
						}
						// goto sets the cursor to amount beats, while gorel moves it by amount
						// beats.
						if (s.equals("goto") || s.equals("gt")) {
							tick = (int) (amount * (double) player.resolution);
						}
						if (s.equals("gorel") || s.equals("gr")) {

							tick += (int) (amount * (double) player.resolution);

						}
						if (s.equals("channel") || s.equals("ch")) {
							// Switches the channel for the rest of this pass and re-sends that
							// channel's current program at the cursor.
							channelNo = (int) amount;
							if (channelNo < 0) {
								channelNo = 0;
							}
							if (channelNo > 15) {
								channelNo = 15;
							}
							program = player.channels[channelNo].channel
									.getProgram();
							addMessage(192, channelNo, program, tick);
						}
						if (s.equals("instrument") || s.equals("inst")) {
							// instrument is 1-based, and the program change is placed 10 ticks
							// before the cursor.
							addMessage(192, channelNo, (int) amount - 1, tick - 10);
						}
					}
				}
				// Four numbers become a raw short message of command, channel, data1 and data2,
				// placed at the stretched and offset cursor.
				if (chord1.size() == 4) {
					int status, data1, data2, data3;
					status = (int) ((Complex) chord1.get(0)).value;
					data1 = (int) ((Complex) chord1.get(1)).value;
					data2 = (int) ((Complex) chord1.get(2)).value;
					data3 = (int) ((Complex) chord1.get(3)).value;
					long l1 = tick;
					long ltick = (long) (l1 * stretch + offset
							* (double) player.resolution);

					ShortMessage message = new ShortMessage();
					try {
						message.setMessage(status, data1, data2, data3);
						MidiEvent event = new MidiEvent(message, ltick);
						currentTrack.add(event);

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		// At the end of the pass, every channel is sent back to the program stored in the player's
		// channel state.
		for (i = 0; i < 16; i++) {
			addMessage(192, i, (player.channels[i]).program, tick);
		}
	}

	/**
	 * A number is truncated to an int, and a string is looked up in the player's note-name table.
	 * Anything else, or an unknown name, gives -2.
	 */
	private static int noteNumber(Expression expression) {
		int n = -2;
		if (expression.count() == 2) {
			n = (int) ((Complex) expression).value;
		}
		if (expression.count() == 13) {
			String name = ((StringValue) expression).value;
			if (MidiPlayer.noteNumbers.containsKey(name)) {
				n = ((Integer) MidiPlayer.noteNumbers.get(name)).intValue();
			}
		}
		return n;
	}

}
