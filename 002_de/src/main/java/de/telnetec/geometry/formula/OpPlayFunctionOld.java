/*
 * Samples the single argument expression as a function of one run variable over an interval and
 * packs the results into 16-bit big-endian mono PCM at 44100 Hz. It can play that data through a
 * Clip from the mixer obtained via MidiHelper, and it returns the bytes wrapped in a SoundSample.
 * evaluate binds a local run variable and probes the expression once, and playFunktion sweeps the
 * interval only when that probe yields a complex value. The start, stop, loop and silent modifier
 * values are kept in fields between calls.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPortVector;

import java.util.ArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

public class OpPlayFunctionOld extends Term {

	public OpPlayFunctionOld(CindyScriptCompiler dispatcher) {
		super(dispatcher);
		MidiHelper midi = MidiHelper.getInstance(dispatcher);
		mixer = midi.getMixer();
	}

	private Complex run = new Complex();
	private Complex runold = new Complex();
	private boolean curveb = true;
	
	double left = 0, right = 0;
	boolean loop = false;
	boolean silent = false;

	private boolean integralb;
	private Vec homog1 = new Vec(0,0,0);
	private Vec homog2 = new Vec(0,0,0);
	private double start;
	private double stop;
	private double steps;

	private boolean startb;
	private boolean stopb;
	private Complex ergold = new Complex();
	private Variable runV;
	private boolean saved;
	private Mixer mixer;
	private static final float sampeRate = 44100;

	public FormulaValue evaluate() {
		byte[] wav = null;
		// createLocalVar here and removeLocalVar at the end bracket every setValue made on the run
		// variable during this evaluation.
		runV = findRunVar();
		runV.createLocalVar();
		run.assign(14.457);
		runV.setValue(run);
		FormulaValue erg = argus[0].evaluate();
		// A non-complex probe result leaves wav null, so the returned SoundSample carries no data
		// and nothing is played.
		if (erg.getType() == COMPLEX) {
			wav = playFunktion();
		}
		runV.removeLocalVar();
		
		return new SoundSample(csc, wav);
	}

	/**
	 * Picks the variable in this order: the only free variable, then one named "#", then one whose
	 * current value is null, then x, y, t, and finally the namespace's run variable. For example,
	 * free variables {a, x} with a unset yield a, ahead of x.
	 */
	protected Variable findRunVar() {
		ArrayList<Variable> freeVars = new ArrayList<Variable>();
		argus[0].freeVars(freeVars);
		
		if (freeVars.size() == 1) {
			return freeVars.get(0);
		}
		
		// if one var is called #
		for (Variable variable : freeVars) {
			if ("#".equals(variable.expr)) {
				return variable;
			}
		}

		// if one var has no value
		for (Variable variable : freeVars) {
			if (variable.evaluate().isNull()) {
				return variable;
			}
		}

		// if one var is called x
		for (Variable variable : freeVars) {
			if ("x".equals(variable.expr)) {
				return variable;
			}
		}
		
		// if one var is called y
		for (Variable variable : freeVars) {
			if ("y".equals(variable.expr)) {
				return variable;
			}
		}

		// if one var is called t
		for (Variable variable : freeVars) {
			if ("t".equals(variable.expr)) {
				return variable;
			}
		}
		return csc.getDispatcher().namespace.runVar;
	}

	private byte[] playFunktion() {


		double step = 1;
		
		// Modifier expressions evaluated next see the run variable bound to Nada rather than the
		// probe value.
		runV.setValue(Nada.INSTANCE);
		
		preHandleModifiers();
		ViewPortVector ports = csc.getDispatcher().ports;
		
		// The interval defaults to [0, 1] unless start or stop modifiers have been seen.
		left = 0;
		right = 1;
		
		if (startb) {
			left = this.start;
		}
		if (stopb) {
			right = this.stop;	
		}
		boolean started = false;

		step = (double) 1 / sampeRate;
		// One sample per step, two bytes each; for example, start 0 and stop 1 give 44100 samples
		// and an 88200-byte array, while equal bounds give an empty array and no iterations.
		int steps = (int) ((right - left) * sampeRate);
		byte[] wave = new byte[2 * steps];
		int ii = 0;
		// Stopping half a step short of right keeps accumulated floating-point error from adding a
		// sample, and ii < steps below guards the array index as well.
		for (double i = left; i < right - step / 2; i += step) {
			{
				runold.assign(run);
				run.assign(i);

				runV.setValue(run);

				FormulaValue erg = argus[0].evaluate();

				// Samples whose value is not complex or not almost real stay zero, which is
				// silence.
				if (ii < steps && erg.getType() == COMPLEX && ((Complex) erg).isAlmostReal()) {
					if (ergold.getType() == COMPLEX) {
						Complex complex = (Complex) erg;
						
						// 16 bit big endian sample
						int v = (int) Math.round(32767 * complex.real);
						wave[2 * ii] = (byte) (v >> 8);
						wave[2 * ii + 1] = (byte) (v & 0xff);

					}

				}
			}

			ii++;

		}

		// With silent set, the samples are still computed and returned but not played.
		if (!silent) {
			play(wave, loop);
		}
		
		postHandleModifiers();
		return wave;
	}

	/**
	 * Later modifiers with the same key override earlier ones, and values of the wrong type are
	 * ignored.
	 */
	private void preHandleModifiers() {
		saved = false;
		for (int i = 0; i < getModifiers().size(); i++) {
			OpModifier mod = getModifiers().get(i);
			String key = mod.getKey();
			FormulaValue val = mod.argus[0].evaluate();
			if ("start".equals(key)
					&& val.getType() == COMPLEX) {
				start = ((Complex) val).real;
				startb = true;
			}
			if ("stop".equals(key)
					&& val.getType() == COMPLEX) {
				stop = ((Complex) val).real;
				stopb = true;
			}
			if ("stop".equals(key)
					&& val.getType() == COMPLEX) {
				stop = ((Complex) val).real;
				stopb = true;
			}
			if ("loop".equals(key) && val.getType() == BOOL) {
				loop = ((Bool) val).b;
			}
			if ("silent".equals(key) && val.getType() == BOOL) {
				silent = ((Bool) val).b;
			}
		}
	}

	private void postHandleModifiers() {
		if (saved) {
			csc.getDrawbuffer().grestore();
		}
	}


	
	/**
	 * This format matches the bytes built above: 44100 Hz, 16 bits, one channel, signed,
	 * big-endian.
	 */
	private static final AudioFormat audioFormat = new AudioFormat(44100, 16, 1, true, true);
	private static final Line.Info lineInfo = new DataLine.Info(Clip.class, audioFormat);
	private Clip currentClip = null;
	/**
	 * Any clip this instance started earlier is stopped and closed first, so at most one clip per
	 * instance is active. loop(-1) repeats until stopped, and loop(0) plays once. On any failure
	 * currentClip becomes null and the trace is printed.
	 */
	private void play(byte[] data, boolean loop) {
		if (currentClip != null) {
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
			currentClip = null;
			ex.printStackTrace();
		}
	}

}
