/*
 * Plays a continuous tone at half the real part of the argument; arguments that are not numbers do
 * nothing, and every call returns Nada. With a line modifier, the tone is kept in
 * SoundPlayThread.lines under that name, so a later call with the same name retunes and restarts
 * the same tone. Without one, every call creates a fresh tone. damp, amp and harmonics reset on
 * every call, but stop, loop, silent, wave and line keep their last values until a modifier sets
 * them again.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpPlayCont extends Term {

	public OpPlayCont(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	double right = 0.0;
	boolean loop = false;
	boolean silent = false;
	String line = "";
	int rep = 1;
	private double stop;
	private boolean stopb;
	private double damp = 0;
	private double amp = 1;
	private String waveform = "";
	private double[] harms = null;
	double freq = 0;

	SoundPlayThread playThread;
	SingleTone tone;

	@Override
	public FormulaValue evaluate() {

		FormulaValue value = evaluateAndVal(argus[0]);
		if (value.getType() == COMPLEX) {
			freq = ((Complex) value).real / 2;
			playFunktion();
		}
		return Nada.INSTANCE;
	}

	private byte[] playFunktion() {
		preHandleModifiers();

		if (!line.equals("")) {
			tone = SoundPlayThread.lines.get(line);
			if (tone == null) {
				tone = SoundPlayThread.createTone();
				tone.setLinename(line);
				SoundPlayThread.lines.put(line, tone);
			}
		} else
			tone = SoundPlayThread.createTone();

		// The stop time defaults to 1 unless a stop modifier has been seen in this or an earlier
		// call.
		right = 1;
		if (stopb)
			right = stop;

		tone.setFreq(freq);
		tone.setStoptime(right);
		tone.setAmp(amp);
		tone.setDamp(damp);
		tone.setHarms(harms);

		// A tone that is not running is initialized and the player thread is started. A running
		// one is restarted with its new settings.
		if (!tone.isRunning()) {
			tone.init();
			SoundPlayThread.startThread();
		} else
			tone.restartTone();

		return null;
	}

	private void preHandleModifiers() {

		damp = 0;
		amp = 1;
		harms = null;

		for (int i = 0; i < getModifiers().size(); i++) {

			OpModifier mod = getModifiers().get(i);
			String key = mod.getKey();
			FormulaValue val = mod.argus[0].evaluate();

			// Harmonic entries that are not numbers count as 0.
			if (("harmonics".equals(key))
					&& val.getType() == ENUM) {
				CEnum harmonics = (CEnum) val;
				harms = new double[harmonics.size()];
				for (int j = 0; j < harmonics.size(); j++) {
					FormulaValue h = harmonics.get(j);
					if (h.getType() == COMPLEX)
						harms[j] = ((Complex) h).real;
					else
						harms[j] = 0;
				}
			} else if ("damp".equals(key)
					&& val.getType() == COMPLEX)
				damp = ((Complex) val).real;
			else if ("amp".equals(key)
					&& val.getType() == COMPLEX)
				amp = ((Complex) val).real;
			else if ("stop".equals(key)
					&& val.getType() == COMPLEX) {
				stop = ((Complex) val).real;
				stopb = true;
			} else if ("loop".equals(key)
					&& val.getType() == BOOL)
				loop = ((Bool) val).b;
			else if ("silent".equals(key)
					&& val.getType() == BOOL)
				silent = ((Bool) val).b;
			else if ("wave".equals(key)
					&& val.getType() == STRING)
				waveform = ((FormulaString) val).getString();
			else if ("line".equals(key))
				line = val.nicePrint();
		}
	}

}
