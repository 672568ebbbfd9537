/*
 * Samples the first argument as a function of one variable at 44100 Hz over a start–stop interval,
 * optionally plays the result and optionally returns it as a list. evaluate chooses the variable,
 * saves its value with push and assigns a probe value. If the argument then evaluates to a complex
 * number, render sweeps the variable over the interval and collects the real results. When not
 * silent, render hands the samples to an envelope oscillator from AudioMixer. When export is set,
 * it returns the samples as a list of real Complex values. pop restores the variable on both
 * return paths. The time, lastTime and option fields are shared between evaluate and render, and
 * render resets the options on each call.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.ports.PortsControl;

import java.util.ArrayList;

public class ToneGenerator extends FormulaOperator {
	
	private Complex time = new Complex();
	private Complex lastTime = new Complex();
	
	private String lineName = "";
	
	private Oscillator sound;
	
	private double startTime = 0;
	private double stopTime = 0;
	
	private boolean silent = false;
	
	private boolean export = false;
	
	private double startValue;
	private double stopValue;
	private Complex filter = new Complex();
	private Variable target;
	private boolean hasStart;
	private boolean hasStop;
	private boolean hasDuration;
	private double damp = 0;
	private double amp = 1;
	
	private double duration = 1;
	
	public ToneGenerator(ConstructionContext context) {
		super(context);
	}

	@Override
	public final Expression evaluate() {
		ArrayList<Variable> timeVars = new ArrayList<Variable>(5);
		
		args[0].prepareArgs(timeVars);
		// preference order:
		// 1. variables with label #
		// 2. variables with label x
		// 3. variables with label y
		// 4. all real variables
		// 5. variables with label t
		// 6. default t variable
		
		target = null;
		
		// The preference search runs only when there is not exactly one variable. A single
		// variable is used whatever its name, and an empty list falls through every pass to the
		// kernel's default time variable.
		if (timeVars.size() != 1) {
			for (Variable next : timeVars) {
				if ("#".equals(next.name)) {
					target = next;
					break;
				}
			}
			if (target == null) {
				for (Variable next : timeVars) {
					if ("x".equals(next.name)) {
						target = next;
						break;
					}
				}
			}
			if (target == null) {
				for (Variable next : timeVars) {
					if ("y".equals(next.name)) {
						target = next;
						break;
					}
				}
			}
			// This pass takes the first variable whose current value is real, which comes before
			// the search for a variable named "t".
			if (target == null) {
				for (Variable tvar : timeVars) {
					if (tvar.getValue().isRealValued()) {
						target = tvar;
						break;
					}
				}
			}
			if (target == null) {
				for (Variable tvar : timeVars) {
					if ("t".equals(tvar.name)) {
						target = tvar;
						break;
					}
				}
			}
			
			if (target == null) {
				target = context.getKernel().variables.defaultTime;
			}
			
		} else {
			target = timeVars.get(0);
		}
		
		// Every assignment made during the probe and in render happens inside this push/pop pair,
		// so the variable's prior value is restored afterwards.
		target.push();
		time.setReal(14.457);
		target.assign(time);
		
		// The probe result is only tested for being a complex number; a non-complex result skips
		// rendering and returns blank.
		Expression arg0 = args[0].evaluate();
		
		// type 2: complex number
		if (arg0.getType() == 2) {
			TupleList samps = render();
			
			target.pop();
			
			return samps;
		} else {
			target.pop();
			
			return BlankFormula.INSTANCE;
		}
	}
		

	private TupleList render() {
		// The variable holds blank while the named arguments are evaluated.
		target.assign(BlankFormula.INSTANCE);
		
		damp = 0;
		amp = 1;
		duration = 1;
		hasStop = false;
		hasStart = false;
		hasDuration = false;
		silent = false;
		export = false;
		lineName = "";
		for (int i = 0; i < getArgList().size(); i++) {
			NamedArgument tmp = (NamedArgument) getArgList().get(i);
			String key = tmp.label;
			Expression arg = tmp.args[0].evaluate();
		
			if ("start".equals(key)) {
				if (arg.getType() == 2) {
					Complex reargs = (Complex) arg;
					startValue = reargs.re;
					hasStart = true;
				}
			}
			if ("stop".equals(key)) {
				if (arg.getType() == 2) {
					Complex reargs = (Complex) arg;
					stopValue = reargs.re;
					hasStop = true;
				}
			}
			if ("damp".equals(key)) {
				if (arg.getType() == 2) {
					Complex reargs = (Complex) arg;
					damp = reargs.re;
				}
			}
			if ("duration".equals(key)) {
				if (arg.getType() == 2) {
					Complex reargs = (Complex) arg;
					hasDuration = true;
					duration = reargs.re;
				}
			}
			if ("amp".equals(key)) {
				if (arg.getType() == 2) {
					Complex reargs = (Complex) arg;
					amp = reargs.re;
				}
			}
			// type 1: boolean
			if ("silent".equals(key)) {
				if (arg.getType() == 1) {
					BoolValue reargs = (BoolValue) arg;
					silent = reargs.value;
				}
			}			
			if ("export".equals(key)) {
				if (arg.getType() == 1) {
					BoolValue reargs = (BoolValue) arg;
					export = reargs.value;
				}
			}
			
			if ("line".equals(key)) {
				lineName = arg.toText();
			}
		}
		
		PortsControl pC = context.getKernel().ports;
		
		startTime = 0;
		stopTime = 1;
		
		if (hasStart) {
			startTime = startValue;
		}
		
		if (hasStop) {
			stopTime = stopValue;
		}
		
		// Without an explicit duration, playback length equals stop minus start; the defaults 0
		// and 1 give 1.
		if (!hasDuration) {
			duration = stopTime - startTime;
		}
		
		double rate = 44100.0;

		double step = 1.0 / rate;
		
		// Example: start 0 and stop 0.5 give 22050 samples. A stop below start gives a negative
		// count, and the array creation then throws.
		int sampleCount = (int) ((stopTime - startTime) * rate);
		
		double[] samples = new double[sampleCount];		
		
		int sampInd = 0;
		
		// Subtracting half a step keeps the accumulated floating-point time from adding one extra
		// iteration. The sampInd guard below still keeps every write inside the array.
		for (double t = startTime; t < stopTime - step/ 2; t += step) {
			lastTime.set(time);
			time.setReal(t);
			
			target.assign(time);
			
			Expression arg;
			arg = args[0].evaluate();
			
			// A non-complex or non-real result leaves that slot at 0, but sampInd still advances
			// so later samples stay at their time positions.
			if (sampInd < sampleCount && arg.getType() == 2) {
				Complex num = (Complex) arg;
				if (num.isReal()) {
					if (filter.getType() == 2) {
						samples[sampInd] = num.re;
					}
				}
			}
			
			sampInd++;
		}

		// Silent mode skips playback only; the samples are still computed and can still be
		// exported.
		if (!silent) {

			// A named line reuses the oscillator registered under that key, while an unnamed call
			// creates a fresh oscillator each time.
			if (!lineName.equals("")) {
				sound = (Oscillator) AudioMixer.oscillatorsByKey.get(lineName);
				if (sound == null) {
					sound = AudioMixer.createEnvelope();
					sound.key = lineName;
					AudioMixer.oscillatorsByKey.put(lineName, sound);
				}

			} else {
				sound = AudioMixer.createEnvelope();
			}

			sound.setDuration(duration);

			((Envelope) sound).gain = amp;
			((Envelope) sound).decay = damp;
			
			((Envelope) sound).setSamples(samples);
			
			// An inactive oscillator is started along with the mixer. An already active one is not
			// restarted and only receives the new gain, decay and samples.
			if (!sound.active) {
				sound.start();
				AudioMixer.start();
			} else {

				((Envelope) sound).gain = amp;
				((Envelope) sound).decay = damp;
				((Envelope) sound).setSamples(samples);
			}

		}
		
		// The list stays empty unless export is set; with export it holds one real Complex per
		// sample, in time order.
		TupleList tuples = new TupleList();
		
		
		if (export) {		
			for (int i = 0; i < samples.length; i++) {
				double next = samples[i];
				tuples.add(new Complex(next));
			}
		}
		
		return tuples;

	}

}
