/*
 * Wraps a background job as a script value of type JOB and passes printing, cancelling and running
 * queries on to that job. copy makes a new wrapper around the same job, so cancelling through
 * either one cancels both.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;

public class FormulaValueJob extends FormulaValueAdapter {
	
	private OpBackgroundJob job;
	
	public FormulaValueJob(OpBackgroundJob job2) {
		this.job = job2;
	}
	
	public String nicePrint() {
		return job.nicePrint();
	}
	
	public FormulaValue copy() {
		return new FormulaValueJob(job);
	}
	
	public int getType() {
		return JOB;
	}

	public void cancel() {
		job.cancel();
	}
	
	public boolean isRunning() {
		return job.isRunning();
	}
	
}
