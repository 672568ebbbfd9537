/*
 * Starts a repeating background job that runs a program once per step of a counting run variable.
 * Evaluation reads the count and program, checks their types, computes start, step and stop from
 * modifiers in setup, and queues the job. Each execute sets the run variable and evaluates the
 * program. repeatInMillis ends the repetition and closes the run variable's local scope once n
 * steps are done or an interrupt occurs.
 */
package de.telnetec.geometry.formula;

import de.telnetec.kernel.UncachedJob;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.ports.Dispatcher;

public class OpBackgroundJob extends Term {
	public OpBackgroundJob(CindyScriptCompiler csc) {
		super(csc);
	}

	/**
	 * A new job replaces this field on every evaluation, and it is null when setup rejected the
	 * range.
	 */
	RepeatJob job;

	@Override
	public FormulaValue evaluate() {
		if (argus[0].isNull() || argus[1].isNull()) {
			return Nada.INSTANCE;
		}

		// setControllingVariables must run before consistencyTest, which reads the number and
		// variable it sets.
		job = new RepeatJob();

		job.setControllingVariables();
		if (job.consistencyTest()) {
			if (job.setup()) {
				Dispatcher.jobs.addJob(this.job);
			} else {
				// A rejected range queues nothing, yet a job value is still returned below, and
				// isRunning reports false.
				job = null;
			}
		} else {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}
		return new FormulaValueJob(this);
	}

	public String name = "";

	@Override
	public String nicePrint() {
		return name;
	}

	public boolean isRunning() {
		return job != null && job.isRunning();
	}

	public void cancel() {
		if (job != null)
			job.cancel();
	}

	/**
	 * Set when the program is a user function copied for the job, so the term's modifiers are
	 * passed to it on each run.
	 */
	boolean transmitRunVar = false;

	class RepeatJob extends UncachedJob {

		/**
		 * Counts completed steps, and the job runs while it is below n.
		 */
		private double i = 0.0;

		private Formula lauf;
		protected FormulaValue number;
		protected Formula prog;
		private Complex c = new Complex();

		private double start;
		private double stop;
		private double step;
		private double n;
		private boolean startb;
		private boolean stopb;
		private boolean stepb;
		private long millis = 10;

		RepeatJob() {
			start = 1.0;
		}

		@Override
		public void execute() {
			if (i >= n) {
				return;
			}
			// The run variable gets start plus i times step. With the defaults start 1 and step 1,
			// it takes the values 1, 2, 3 and so on.
			c.assign(i * step + start, 0);
			((Variable) lauf).setValue(c);

			if (transmitRunVar) {
				prog.setModifiers(OpBackgroundJob.this.getModifiers());
				prog.evaluate();
			} else {
				prog.evaluate();

			}

			// A repaint is requested after every step.
			i = i + 1;
			Dispatcher.jobs.requestRepaint(csc.getDispatcher());

		}

		@Override
		public void returnToCache() {

		}

		@Override
		public void cancel() {
			// Jumping the counter to n makes the next repeatInMillis stop the job and release the
			// local scope.
			i = n;
		}

		@Override
		public long repeatInMillis() {
			boolean stop = false;
			if (i >= n) {
				stop = true;
			} else {
				stop = testForInterruptAndShowMessage();
			}
			// Returning -1 ends repetition. The local scope opened in setup is closed here for a
			// queued job.
			if (stop) {
				((Variable) lauf).removeLocalVar();
				return -1;
			} else {
				return millis;
			}
		}

		public boolean isRunning() {
			return i < n;
		}

		/**
		 * The count must be a number, and the run variable must be a Variable.
		 */
		boolean consistencyTest() {
			if ((number.getType() != COMPLEX)
					|| (lauf.getType() != VARIABLE)) {
				return false;
			}
			return true;
		}

		void setControllingVariables() {

			number = argus[0].evaluate();
			prog = argus[1];
			transmitRunVar = false;
			// A variable holding a user function is replaced by a copy made for the job.
			if (prog instanceof Variable
					&& ((Variable) prog).out instanceof OwnFunction) {
				prog = ((OwnFunction) ((Variable) prog).out)
						.localCopyForJob();
				transmitRunVar = true;
			}
			lauf = csc.getDispatcher().namespace.runVar;
		}

		/**
		 * Each modifier sets its field only when its value is a number. millis is truncated to a
		 * long.
		 */
		private void handleModifiers() {
			for (int i = 0; i < getModifiers().size(); i++) {
				OpModifier mod = getModifiers().get(i);
				String key = mod.getKey();
				FormulaValue val = mod.argus[0].evaluate();
				if ("start".equals(key) && val.getType() == COMPLEX) {
					start = ((Complex) val).real;
					startb = true;
				}
				if ("step".equals(key) && val.getType() == COMPLEX) {
					step = ((Complex) val).real;
					stepb = true;
				}
				if ("stop".equals(key) && val.getType() == COMPLEX) {
					stop = ((Complex) val).real;
					stopb = true;
				}
				if ("millis".equals(key) && val.getType() == COMPLEX) {
					millis = (long) ((Complex) val).real;
				}
			}
			// Each combination of given values fills in the rest from n, and stop ends up one step
			// past the last value. For example, n = 3 with only stop 10 gives start 8, values 8, 9
			// and 10, and stop 11.
			if (startb & !stopb & !stepb) {
				stop = step * n + start;
			}
			if (!startb & stopb & !stepb) {
				start = -step * (n - 1) + stop;
				stop = stop + step;
			}
			if (!startb & !stopb & stepb) {
				stop = step * n + start;
			}
			// With n = 1, stop collapses to start and the default step of 1 is kept.
			if (startb & stopb & !stepb) {
				// Spreads n values over start..stop. Example: n = 5 over 0..1 gives step 0.25.
				if (n != 1)
					step = (stop - start) / (n - 1);
				else
					stop = start;
				stop = stop + step;
			}
			if (startb & !stopb & stepb) {
				stop = step * n + start;
			}
			if (!startb & stopb & stepb) {
				start = -step * (n - 1) + stop;
				stop = stop + step;
			}
			if (startb & stopb & stepb) {
				stop = stop + step;
			}
		}

		/**
		 * By default step is 1, stop is n + 1, and start is 1 from the constructor. The local
		 * scope is opened before the modifiers are evaluated.
		 */
		public boolean setup() {
			step = 1.0;
			stop = ((Complex) number).real + 1.0;
			n = ((Complex) number).real;
			startb = false;
			stopb = false;
			stepb = false;

			((Variable) lauf).createLocalVar();

			handleModifiers();

			// The range must move in the direction of step. With n = 0 and no modifiers, start and
			// stop are both 1, so setup fails and closes the scope again.
			boolean ok = start < stop && step > 0 || start > stop && step < 0;
			if (!ok) {
				((Variable) lauf).removeLocalVar();
			}
			return ok;
		}
	}
}
