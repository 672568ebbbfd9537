/*
 * Drives note playback through the Java Sound MIDI system, with one player per compiler kept in
 * the static instances table. Construction fills the shared note-name table and opens the default
 * synthesizer. It also wires a sequencer transmitter into the synthesizer's receiver, builds ten
 * tracks on a new sequence and sets a program on each of the first sixteen channels. noteOn and
 * noteOff act directly on those channels, with NoteScheduler sending timed note-offs. stopAll and
 * close tear the audio and sequencer state down.
 */
package de.telnetec.geometry.formula;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.sound.midi.Instrument;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Track;
import javax.sound.midi.Transmitter;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

public final class MidiPlayer {

	/**
	 * Maps note names to MIDI key numbers. Because it is static, every player shares it and each
	 * new player refills it.
	 */
	public static HashMap noteNumbers = new HashMap();

	private NoteScheduler helper = new NoteScheduler(this);

	Sequencer sequencer;

	Sequence sequence;

	/**
	 * This array is static, so each new player replaces these ten entries with tracks of its own
	 * sequence. stopAll on any player deletes whatever tracks are stored here.
	 */
	static Track[] tracks = new Track[] { null, null, null, null, null, null,
			null, null, null, null };

	public double tempo = 60.0;

	public int resolution = 120;

	Synthesizer synthesizer;

	Instrument[] instruments;

	MidiChannelState[] channels;

	int activeNotes = 0;

	/**
	 * Keyed by compiler. getInstance creates at most one player per key.
	 */
	public static Hashtable instances = new Hashtable();

	private Vector mixers = new Vector();


	/**
	 * Describes 44100 Hz, 16-bit, stereo, signed, big-endian samples. clipInfo describes Clip
	 * lines of this format, which stopAll requests from each mixer.
	 */
	private static final AudioFormat audioFormat = new AudioFormat(44100, 16,
			2, true, true);

	private static final Line.Info clipInfo = new DataLine.Info(Clip.class,
			audioFormat);

	private MidiPlayer(CindyScriptCompiler c) {
		initialize();
	};

	private void initialize() {
		// Names follow German spelling: sharps end in -is, flats end in -es or -s, and B sits one
		// semitone below H. Each octave adds its semitone to a base of 36, 48, 60, 72 or 84, so
		// "fis'" maps to 6 + 72 = 78. Enharmonic names such as "cis" and "des" share a number. "p"
		// and "P" map to -1, which is outside the 0 to 127 range that noteOn's interrupt check
		// accepts.
		noteNumbers.put("p", new Integer(-1));
		noteNumbers.put("P", new Integer(-1));

		noteNumbers.put("C'", new Integer(0 + 36));
		noteNumbers.put("Cis'", new Integer(1 + 36));
		noteNumbers.put("Des'", new Integer(1 + 36));
		noteNumbers.put("D'", new Integer(2 + 36));
		noteNumbers.put("Dis'", new Integer(3 + 36));
		noteNumbers.put("Es'", new Integer(3 + 36));
		noteNumbers.put("E'", new Integer(4 + 36));
		noteNumbers.put("F'", new Integer(5 + 36));
		noteNumbers.put("Fis'", new Integer(6 + 36));
		noteNumbers.put("Ges'", new Integer(6 + 36));
		noteNumbers.put("G'", new Integer(7 + 36));
		noteNumbers.put("Gis'", new Integer(8 + 36));
		noteNumbers.put("As'", new Integer(8 + 36));
		noteNumbers.put("A'", new Integer(9 + 36));
		noteNumbers.put("Ais'", new Integer(10 + 36));
		noteNumbers.put("B'", new Integer(10 + 36));
		noteNumbers.put("H'", new Integer(11 + 36));

		noteNumbers.put("C", new Integer(0 + 48));
		noteNumbers.put("Cis", new Integer(1 + 48));
		noteNumbers.put("Des", new Integer(1 + 48));
		noteNumbers.put("D", new Integer(2 + 48));
		noteNumbers.put("Dis", new Integer(3 + 48));
		noteNumbers.put("Es", new Integer(3 + 48));
		noteNumbers.put("E", new Integer(4 + 48));
		noteNumbers.put("F", new Integer(5 + 48));
		noteNumbers.put("Fis", new Integer(6 + 48));
		noteNumbers.put("Ges", new Integer(6 + 48));
		noteNumbers.put("G", new Integer(7 + 48));
		noteNumbers.put("Gis", new Integer(8 + 48));
		noteNumbers.put("As", new Integer(8 + 48));
		noteNumbers.put("A", new Integer(9 + 48));
		noteNumbers.put("Ais", new Integer(10 + 48));
		noteNumbers.put("B", new Integer(10 + 48));
		noteNumbers.put("H", new Integer(11 + 48));

		// middle C
		noteNumbers.put("c", new Integer(0 + 60));
		noteNumbers.put("cis", new Integer(1 + 60));
		noteNumbers.put("des", new Integer(1 + 60));
		noteNumbers.put("d", new Integer(2 + 60));
		noteNumbers.put("dis", new Integer(3 + 60));
		noteNumbers.put("es", new Integer(3 + 60));
		noteNumbers.put("e", new Integer(4 + 60));
		noteNumbers.put("f", new Integer(5 + 60));
		noteNumbers.put("fis", new Integer(6 + 60));
		noteNumbers.put("ges", new Integer(6 + 60));
		noteNumbers.put("g", new Integer(7 + 60));
		noteNumbers.put("gis", new Integer(8 + 60));
		noteNumbers.put("as", new Integer(8 + 60));
		noteNumbers.put("a", new Integer(9 + 60));
		noteNumbers.put("ais", new Integer(10 + 60));
		noteNumbers.put("b", new Integer(10 + 60));
		noteNumbers.put("h", new Integer(11 + 60));

		noteNumbers.put("c'", new Integer(0 + 72));
		noteNumbers.put("cis'", new Integer(1 + 72));
		noteNumbers.put("des'", new Integer(1 + 72));
		noteNumbers.put("d'", new Integer(2 + 72));
		noteNumbers.put("dis'", new Integer(3 + 72));
		noteNumbers.put("es'", new Integer(3 + 72));
		noteNumbers.put("e'", new Integer(4 + 72));
		noteNumbers.put("f'", new Integer(5 + 72));
		noteNumbers.put("fis'", new Integer(6 + 72));
		noteNumbers.put("ges'", new Integer(6 + 72));
		noteNumbers.put("g'", new Integer(7 + 72));
		noteNumbers.put("gis'", new Integer(8 + 72));
		noteNumbers.put("as'", new Integer(8 + 72));
		noteNumbers.put("a'", new Integer(9 + 72));
		noteNumbers.put("ais'", new Integer(10 + 72));
		noteNumbers.put("b'", new Integer(10 + 72));
		noteNumbers.put("h'", new Integer(11 + 72));

		noteNumbers.put("c''", new Integer(0 + 84));
		noteNumbers.put("cis''", new Integer(1 + 84));
		noteNumbers.put("des''", new Integer(1 + 84));
		noteNumbers.put("d''", new Integer(2 + 84));
		noteNumbers.put("dis''", new Integer(3 + 84));
		noteNumbers.put("es''", new Integer(3 + 84));
		noteNumbers.put("e''", new Integer(4 + 84));
		noteNumbers.put("f''", new Integer(5 + 84));
		noteNumbers.put("fis''", new Integer(6 + 84));
		noteNumbers.put("ges''", new Integer(6 + 84));
		noteNumbers.put("g''", new Integer(7 + 84));
		noteNumbers.put("gis''", new Integer(8 + 84));
		noteNumbers.put("as''", new Integer(8 + 84));
		noteNumbers.put("a''", new Integer(9 + 84));
		noteNumbers.put("ais''", new Integer(10 + 84));
		noteNumbers.put("b''", new Integer(10 + 84));
		noteNumbers.put("h''", new Integer(11 + 84));

		// The table tops out at c''' = 12 + 84 = 96.
		noteNumbers.put("c'''", new Integer(12 + 84));

		activeNotes = 0;

		// If getSynthesizer returns null or any step here throws, initialize returns before the
		// channel states are built.
		try {
			if (synthesizer != null && synthesizer.isOpen()) {
				synthesizer.close();
				synthesizer = null;
			}
			if (synthesizer == null) {
				if ((synthesizer = MidiSystem.getSynthesizer()) == null) {
					System.out.println("getSynthesizer() failed!");
					return;
				}
			}
			synthesizer.open();
			sequencer = MidiSystem.getSequencer();

			// Uses PPQ timing with one tick per quarter note.
			sequence = new Sequence(Sequence.PPQ, 1);
			for (int i = 0; i < tracks.length; i++) {
				tracks[i] = sequence.createTrack();
			}

			Transmitter seqTransmitter;

			// Closing the sequencer's open transmitters before taking a new one leaves only this
			// one connected to the synthesizer.
			List<Transmitter> trans = sequencer.getTransmitters();
			for (int i = 0; i < trans.size(); i++) {
				trans.get(i).close();
			}
			seqTransmitter = sequencer.getTransmitter();
			seqTransmitter.setReceiver(synthesizer.getReceiver());

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// Without a default soundbank, instruments stays null and the loadInstrument call below is
		// skipped. The program changes still run.
		Soundbank sb = synthesizer.getDefaultSoundbank();
		if (sb != null) {
			instruments = synthesizer.getDefaultSoundbank().getInstruments();
			synthesizer.loadInstrument(instruments[0]);
		} else {
			System.out.println("cannot load instruments");
		}

		MidiChannel[] channels0 = synthesizer.getChannels();
		channels = new MidiChannelState[channels0.length];
		for (int i = 0; i < channels.length; i++) {
			channels[i] = new MidiChannelState(this, channels0[i], i);
		}
		if (instruments != null) {
			synthesizer.loadInstrument(instruments[1]);
		}
		// Indexing up to channels[15] requires the synthesizer to expose at least sixteen
		// channels.
		channels[0].channel.programChange(0);
		channels[1].channel.programChange(9);
		channels[2].channel.programChange(11);
		channels[3].channel.programChange(12);
		channels[4].channel.programChange(13);

		channels[5].channel.programChange(115);
		channels[6].channel.programChange(45);
		channels[7].channel.programChange(44);
		channels[8].channel.programChange(80);
		channels[9].channel.programChange(1);

		channels[10].channel.programChange(98);

		channels[11].channel.programChange(112);

		channels[12].channel.programChange(73);
		channels[13].channel.programChange(32);
		channels[14].channel.programChange(17);
		channels[15].channel.programChange(65);

		// Records each channel's program so that resetInstruments can restore it after later
		// program changes.
		for (int i = 0; i < 16; i++) {
			channels[i].program = channels[i].channel.getProgram();
		}
	}

	public void resetInstruments() {
		for (int i = 0; i < 16; i++) {
			channels[i].channel.programChange(channels[i].program);
		}
	}

	/**
	 * Replaces the sequencer with a fresh one wired to the same synthesizer receiver, repeating
	 * the transmitter cleanup from initialize. Errors are printed and swallowed.
	 */
	final void reopenSequencer() {
		try {
			if (sequencer != null) {
				sequencer.close();
			}
			sequencer = MidiSystem.getSequencer();
			Transmitter seqTransmitter;

			List<Transmitter> trans = sequencer.getTransmitters();
			for (int i = 0; i < trans.size(); i++) {
				trans.get(i).close();
			}
			seqTransmitter = sequencer.getTransmitter();
			seqTransmitter.setReceiver(synthesizer.getReceiver());
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	final void rewind() {
		sequencer.setTickPosition(0);
	}

	/**
	 * instrument must be a valid channel index. When interrupt is set, the channel's previous note
	 * is silenced first, provided it lies in the 0 to 127 key range.
	 */
	public void noteOn(int notenumber, int instrument, boolean interrupt) {
		int last;
		if (interrupt
				&& (last = channels[instrument].lastNote) >= 0
				&& last <= 127) {
			channels[instrument].channel.noteOff(last);
		}
		channels[instrument].channel.noteOn(notenumber,
				channels[instrument].velocity);
		int d;
		// A positive per-channel duration hands a timed note-off to NoteScheduler. Otherwise the
		// note sounds until noteOff or an interrupting noteOn.
		if ((d = channels[instrument].duration) > 0) {
			// schedule a noteoff event
			NoteScheduler ns = helper;
			ns.scheduleNoteOff(instrument, notenumber, d);
		}
        channels[instrument].lastNote= notenumber;
	}

	public void noteOff(int notenumber, int instrument) {
		channels[instrument].channel.noteOff(notenumber);
	}

	/**
	 * Lazily creates and caches the player for f, so later calls with the same compiler share its
	 * synthesizer and channels.
	 */
	static MidiPlayer getInstance(CindyScriptCompiler f) {
		MidiPlayer sp = (MidiPlayer) instances.get(f);
		if (sp == null) {
			sp = new MidiPlayer(f);
			instances.put(f, sp);
		}
		return sp;
	}

	public void stopAll() {
		// Stops and closes each mixer's Clip line, then closes the mixer. An exception on one
		// mixer is ignored, so the remaining mixers are still processed.
		for (int i = 0; i < mixers.size(); i++) {
			Mixer m = (Mixer) mixers.elementAt(i);
			try {
				Clip c;
				c = (Clip) m.getLine(clipInfo);
				c.loop(0);
				c.flush();
				c.stop();
				c.close();
				m.close();
			} catch (Exception ex) {
			}
		}

		// Closing the sequencer and deleting the stored tracks empties the sequence. The
		// synthesizer stays open until close is called.
		if (sequencer != null) {
			sequencer.close();
		}
		for (int i = 0; i < tracks.length; i++) {
			Track track;
			if ((track = tracks[i]) != null) {
				sequence.deleteTrack(track);
			}
		}
		activeNotes = 0;
	}

	public void close() {
		stopAll();
		if (synthesizer != null)
			synthesizer.close();
	}
}
