/*
 * Plays a SoundSample value as 16-bit big-endian mono 44100 Hz PCM through a Clip and always
 * returns Nada. The mixer is picked once at construction by chooseMixer. evaluate reads the loop
 * modifier and passes the bytes to play, which replaces any clip this instance still has open.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

public class OpPlaySample extends Term {
	public OpPlaySample(CindyScriptCompiler dispatcher) {
		super(dispatcher);
		mixer = AudioSystem.getMixer(chooseMixer());
	}
 

	boolean loop = false;
	private static final String alsa = "ALSA (http://www.alsa-project.org)";
	private Mixer mixer;
	private static final float sampeRate = 44100;
	public FormulaValue evaluate() {


		FormulaValue value = evaluateAndVal(argus[0]);
		if(value.getType() == SOUNDSAMPLE) {
			byte[] wav  = ((SoundSample)value).getData();
			// loop is only changed by a loop modifier, so without one the value from the previous
			// call stays.
			preHandleModifiers();
			play(wav, loop);
		}

		return Nada.INSTANCE;
	}




	private void preHandleModifiers() {
		for (int i = 0; i < getModifiers().size(); i++) {
			OpModifier mod = getModifiers().get(i);
			String key = mod.getKey();
			 FormulaValue val = mod.argus[0].evaluate();
			if ("loop".equals(key) && val.getType() == BOOL) {
				loop = ((Bool) val).b;
			}
		}
	}


	private static final AudioFormat audioFormat = new AudioFormat(44100, 16, 1, true, true);
	private static final Line.Info lineInfo = new DataLine.Info(Clip.class, audioFormat);

	/**
	 * Returns the first mixer whose vendor equals the alsa string, and otherwise the first mixer
	 * the system reports.
	 */
	private Mixer.Info chooseMixer() {
		for (Mixer.Info info : AudioSystem.getMixerInfo()) {
			// try to get ALSA
			if(alsa.equals(info.getVendor())) {
				return info;
			}
		}
		return AudioSystem.getMixerInfo()[0];
	}


	private Clip currentClip = null;
	private void play(byte[] data, boolean loop) {

		// Ending the repetition and flushing buffered data before stop and close keeps a looping
		// clip from continuing.
		if (currentClip != null) {
			currentClip.loop(0);
			currentClip.flush();
			currentClip.stop();
			currentClip.close();
		}

		if(data == null) {
			currentClip = null;
			return;
		}

		try {
			currentClip = (Clip) mixer.getLine(lineInfo);
			currentClip.open(audioFormat, data, 0, data.length);

			if (loop) {
				currentClip.loop(-1);
			} else {
				currentClip.loop(0);
			}

		} catch (Exception ex) {
			// A clip obtained but not opened is closed here before the field is cleared.
			if (currentClip != null) {
				currentClip.close();
			}
			currentClip = null;
			ex.printStackTrace();
		}
	}

}
