/*
 * Samples a one-variable expression at 44100 Hz over [start, stop), which defaults to [0, 1). The
 * real values go into a buffer that is played as a wave tone unless silent is set. The samples are
 * returned as a list when export is set, and an empty list is returned otherwise. evaluate first
 * picks the running variable with findRunVar, binds it locally to a probe value and checks that
 * the expression gives a number. playFunktion then sweeps that variable and builds the sound.
 * Named lines share one tone through SoundPlayThread.lines.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.ports.ViewPortVector;

import java.util.ArrayList;

public class OpPlayFunction extends Term {

	public OpPlayFunction(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	private Complex run = new Complex();
	private Complex runold = new Complex();
	String line = "";

	SoundPlayThread playThread;
	SingleTone tone;
	double left = 0.0;
	double right = 0.0;
	boolean loop = false;
	boolean silent = false;
	boolean export = false;
	private double start;
	private double stop;
	private Complex ergold = new Complex();
	private Variable runV;
	private boolean startb;
	private boolean stopb;
	private boolean durationb;
	private CEnum harmonics;
	private double damp = 0;
	private double amp = 1;
	private double duration = 1;
	private String waveform = "";
	private boolean saved;

	private static final float sampeRate = (float) 44100;

	@Override
	public FormulaValue evaluate() {
		// The local variable is created before any value is set, and it is removed on both return
		// paths to restore the outer binding.
		runV = findRunVar();
		runV.createLocalVar();
		run.assign(14.457);
		runV.setValue(run);

		FormulaValue erg = argus[0].evaluate();
		if (erg.getType() == COMPLEX) {
			CEnum out = playFunktion();
			runV.removeLocalVar();
			return out;
		} else {
			runV.removeLocalVar();
			return Nada.INSTANCE;
		}

	}

	/**
	 * Priority order: the only variable; then "#"; then one whose current value is null; then "x",
	 * "y" and "t"; and finally the namespace's run variable.
	 */
	protected Variable findRunVar() {
		ArrayList<Variable> plotVars = new ArrayList<Variable>(5);
		this.argus[0].plotVars(plotVars);
		if (plotVars.size() == 1)
			return plotVars.get(0);

		for (Variable variable : plotVars) {
			if ("#".equals(variable.expr))
				return variable;
		}
		for (Variable variable : plotVars) {
			if (variable.evaluate().isNull())
				return variable;
		}
		for (Variable variable : plotVars) {
			if ("x".equals(variable.expr))
				return variable;
		}
		for (Variable variable : plotVars) {
			if ("y".equals(variable.expr))
				return variable;
		}
		for (Variable variable : plotVars) {
			if ("t".equals(variable.expr))
				return variable;
		}
		return csc.getDispatcher().namespace.runVar;
	}

	private CEnum playFunktion() {
		double step = 1;
		runV.setValue(Nada.INSTANCE);
		preHandleModifiers();

		ViewPortVector ports = csc.getDispatcher().ports;

		left = 0;
		right = 1;
		if (startb)
			left = start;
		if (stopb)
			right = stop;
		// durationb is not cleared in preHandleModifiers, so once it is set it stays set for later
		// calls, which then use the reset duration of 1.
		if (!durationb)
			duration = right - left;

		boolean started = false;
		step = 1.0 / (long) sampeRate;
		// For [0,1) this gives 44100 samples, and for [0,0.5) it gives 22050.
		int steps = (int) ((right - left) * sampeRate);
		double[] waved = new double[steps];
		int ii = 0;
		// The half-step margin keeps accumulated rounding from adding an extra sample. The ii <
		// steps check keeps writes inside the buffer.
		for (double i = left; i < right - step / 2.0; i += step) {
			runold.assign(run);
			run.assign(i);
			runV.setValue(run);

			FormulaValue erg = argus[0].evaluate();
			// Samples where the expression is not a near-real number stay 0.
			if (ii < steps)
				if (erg.getType() == COMPLEX
						&& ((Complex) erg).isAlmostReal()
						&& ergold.getType() == COMPLEX) {
					Complex c1 = (Complex) erg;
					waved[ii] = c1.real;

				}
			ii++;
		}
		if (!silent) {

			if (!line.equals("")) {
				tone = SoundPlayThread.lines.get(line);
				if (tone == null) {
					tone = SoundPlayThread.createWave();
					tone.setLinename(line);
					SoundPlayThread.lines.put(line, tone);
				}
			} else
				tone = SoundPlayThread.createWave();

			// The tone's stop time is the duration, which can differ from the sampled interval.
			tone.setStoptime(duration);
			((SampleTone) tone).scheduleAmp(amp);
			((SampleTone) tone).scheduleDamp(damp);
			((SampleTone) tone).scheduleSample(waved);

			// A new tone is initialized and the thread started. A running tone gets the new
			// samples, amplitude and damping through restartTone.
			if (!tone.isRunning()) {
				tone.init();
				SoundPlayThread.startThread();
			} else
				((SampleTone) tone).restartTone(waved, amp, damp);

		}
		CEnum out = new CEnum();
		if (export) {
			for (int i = 0; i < waved.length; i++) {
				double v = waved[i];
				out.add(new Complex(v));
			}
		}
		return out;
	}

	private void preHandleModifiers() {
		// loop and line are not reset here, so they keep their last values across calls.
		saved = false;
		damp = 0;
		amp = 1;
		duration = 1;
		stopb = false;
		startb = false;
		silent = false;
		export = false;

		for (int i = 0; i < getModifiers().size(); i++) {

			OpModifier mod = getModifiers().get(i);
			String key = mod.getKey();
			FormulaValue val = mod.argus[0].evaluate();
			// Each key is tested independently, so a later modifier with the same key overrides an
			// earlier one.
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
			if ("damp".equals(key)
					&& val.getType() == COMPLEX) {

				damp = ((Complex) val).real;
			}
			if ("duration".equals(key)
					&& val.getType() == COMPLEX) {

				durationb = true;
				duration = ((Complex) val).real;
			}
			if ("amp".equals(key)
					&& val.getType() == COMPLEX) {

				amp = ((Complex) val).real;
			}
			if ("loop".equals(key)
					&& val.getType() == BOOL) {

				loop = ((Bool) val).b;
			}

			if ("silent".equals(key)
					&& val.getType() == BOOL) {

				silent = ((Bool) val).b;
			}

			if ("export".equals(key)
					&& val.getType() == BOOL) {

				export = ((Bool) val).b;
			}

			if ("line".equals(key)) {
				line = val.nicePrint();
			}

		}

	}

}
