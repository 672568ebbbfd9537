/*
 * Plays raw audio bytes from a sound-sample argument through a Java Sound Clip, optionally looping
 * it. The constructor picks a mixer once, and each evaluation reads the optional "loop" named
 * argument and then calls play. play stops and closes any clip this instance already holds before
 * opening a new one, so one instance has at most one clip sounding.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

public class ClipPlayer extends FormulaOperator {

	/**
	 * Not reset between evaluations, so a "loop" value set by one call stays in effect until a
	 * later call passes "loop" again.
	 */
	private boolean looping = false;

	private Mixer mixer;

	/**
	 * 44.1 kHz, 16-bit, two channels, signed, big-endian: one frame is 4 bytes, so one second of
	 * sound is 176400 bytes.
	 */
	private static final AudioFormat FORMAT = new AudioFormat(
			44100.0F, 16, 2, true, true);

	private static final Line.Info LINE_INFO = new DataLine.Info(Clip.class,
			FORMAT);

	private Clip clip = null;

	public ClipPlayer(ConstructionContext context) {
		super(context);

		// Falls back to the first installed mixer when no vendor matches; if the system reports no
		// mixers, the index 0 access throws.
		Mixer.Info refInfo = AudioSystem.getMixerInfo()[0];

		for (Mixer.Info next : AudioSystem.getMixerInfo()) {
			if ("ALSA (http://www.alsa-project.org)".equals(next.getVendor())) {
				refInfo = next;
				break;
			}
		}

		mixer = AudioSystem.getMixer(refInfo);
	}

	@Override
	public final Expression evaluate() {
		Expression arg0;

		arg0 = evaluateArg(args[0]);

		// type 17: sound sample
		if (arg0.getType() == 17) {
			SoundSample smpl = (SoundSample) arg0;
			
			// Only a type-17 argument reaches playback; any other type leaves the current clip
			// untouched.
			byte[] realData = smpl.getData();
			
			for (int i = 0; i < getArgList().size(); i++) {
				NamedArgument eV = (NamedArgument) getArgList().get(i);
				String key = eV.label;
				Expression arg = eV.args[0].evaluate();

				if ("loop".equals(key)) {
					if (arg.getType() == 1) {
						BoolValue bV = (BoolValue) arg;
						looping = bV.value;
					}
				}
			}
			
			play(realData, looping);
		}
		

		return BlankFormula.INSTANCE;
	}

	private void play(byte[] data, boolean loop) {

		// Ends looping and discards the buffered data before closing, so the old clip cannot keep
		// sounding under the new one.
		if (clip != null) {
			clip.loop(0);
			clip.flush();
			clip.stop();
			clip.close();
		}

		// A null sample only silences playback and leaves no clip.
		if (data == null) {
			clip = null;
		} else {

			try {
				clip = (Clip) mixer.getLine(LINE_INFO);

				clip.open(FORMAT, data, 0, data.length);
				if (loop) {
					clip.loop(Clip.LOOP_CONTINUOUSLY);
				} else {
					clip.loop(0);
				}
			} catch (Exception e) {
				clip = null;
				e.printStackTrace();
			}
		}
	}

}
