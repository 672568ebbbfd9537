/*
 * Turns a list of numbers into samples for an envelope oscillator from AudioMixer and plays it.
 * Each list element contributes its real part, and any non-complex element contributes 0. The
 * named arguments damp, amp, stop/duration and line are then read. A non-empty line name reuses or
 * registers a shared oscillator under that key, while no name creates a fresh one. The oscillator
 * is started together with the mixer, or reset if it is already active. An empty list or a
 * non-list argument changes nothing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class SampleRenderer extends FormulaOperator {
	private double duration = 0;
	private String lineName = "";
	
	private double stopValue;
	private boolean hasStop;
	
	private double damp = 0;
	private double amp = 1;

	private TupleList samples;

	private Oscillator sound;

	public SampleRenderer(ConstructionContext context) {
		super(context);
	}

	@Override
	public final Expression evaluate() {
		Expression arg0;

		arg0 = evaluateArg(args[0]);

		// type 14: list
		if (arg0.getType() == 14) {
			samples = (TupleList) arg0;
			// Array length matches the list, so for a list [0.5, true, -1] the samples become
			// [0.5, 0, -1].
			double[] copiedSamples = new double[samples.size()];
			if (samples.size() > 0) {

				for (int i = 0; i < samples.size(); i++) {
					Expression next = (Expression) samples.get(i);
					if (next.getType() == 2) {
						Complex c = (Complex) next;
						copiedSamples[i] = c.re;
					} else {
						copiedSamples[i] = 0;
					}
				}

				// Options are reset on every evaluation so values from a previous call do not
				// carry over. stopValue is not reset, but it is only read when hasStop is true.
				damp = 0;
				amp = 1;
				lineName = "";
				hasStop = false;

				for (int i = 0; i < getArgList().size(); i++) {
					NamedArgument tmp = (NamedArgument) getArgList().get(i);

					String key = tmp.label;
					Expression arg = tmp.args[0].evaluate();

					if ("damp".equals(key)) {
						if (arg.getType() == 2) {
							Complex reargs = (Complex) arg;
							damp = reargs.re;
						}
					}

					if ("amp".equals(key)) {
						if (arg.getType() == 2) {
							Complex reargs = (Complex) arg;
							amp = reargs.re;
						}
					}

					// "stop" and "duration" write the same value, so when both are given the one
					// later in the argument list wins.
					if ("stop".equals(key)) {
						if (arg.getType() == 2) {
							Complex reargs = (Complex) arg;
							stopValue = reargs.re;
							hasStop = true;
						}

					}
					
					if ("duration".equals(key)) {
						if (arg.getType() == 2) {
							Complex reargs = (Complex) arg;
							stopValue = reargs.re;
							hasStop = true;
						}
					}
					
					if ("loop".equals(key)) {
						if (arg.getType() == 1) {
							BoolValue reargs = (BoolValue) arg;
							boolean loop = reargs.value;
						}
					}
					
					if ("silent".equals(key)) {
						if (arg.getType() == 1) {
							BoolValue reargs = (BoolValue) arg;
							boolean silent = reargs.value;
						}
					}

					// type 13: string
					if ("wave".equals(key)) {
						if (arg.getType() == 13) {
							StringValue sV = (StringValue) arg;
							String wave = sV.text;
						}
					}

					if ("line".equals(key)) {
						// Accepts any value type, using its text form as the key.
						lineName = arg.toText();
					}
				}

				// With the same line name, repeated evaluations drive one shared oscillator
				// instead of stacking new ones.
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

				// Default duration is 1 unless stop or duration was given; for example, "duration"
				// 2.5 gives setDuration(2.5).
				duration = 1;
				
				((Envelope) sound).samples = copiedSamples;

				if (hasStop) {
					duration = stopValue;
				}
				sound.setDuration(duration);

				sound.amplitude = amp;
				sound.setDamping(damp);

				// An inactive oscillator is started and the mixer started with it. An active one
				// is reset, so its new samples play from the beginning.
				if (!sound.active) {
					sound.start();
					AudioMixer.start();
				} else {
					sound.reset();
				}
			}
		}

		return BlankFormula.INSTANCE;
	}

}
