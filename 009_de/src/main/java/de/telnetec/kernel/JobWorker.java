/*
 * Runs on the scheduler's thread in an endless loop. selectNext blocks under the scheduler lock
 * until there is work and takes one job; run then executes it outside the lock and decides its
 * fate by kind. Plain jobs are recycled or put back on the timed list according to getDelay,
 * repaint jobs are always recycled, and polling jobs return to the end of the polling queue until
 * isFinished is true. Exceptions from a job are shown through MessageDialog with the job's
 * dispatcher and do not end the loop.
 */
package de.telnetec.kernel;

import de.telnetec.controls.MessageDialog;

class JobWorker implements Runnable {

	/**
	 * Checked only at the top of each pass, so a stop request set during a wait still lets the
	 * next selected job run.
	 */
	public boolean stopped;

	/**
	 * Holds 1 for a plain job, 2 for a repaint request and 3 for a polling job, describing the job
	 * selectNext placed in current.
	 */
	private int kind;
	private Job current;

	private final JobScheduler scheduler;

	/**
	 * Sole constructor.
	 */
	JobWorker (JobScheduler jobScheduler) {
		scheduler = jobScheduler;
		stopped = false;
	}
	public void run() {
		while (true) {
			if (stopped) return;

			selectNext();

			if (JobScheduler.getLog().isDebugEnabled()) JobScheduler.getLog().debug("selected (" + kind
						+ "): " + current);
			switch (kind) {
			case 1: // plain job
				// Stays -1 if execute throws, so a failing job is recycled rather than
				// rescheduled.
				long delay = -1;
				try {
					current.execute();
					delay = current.getDelay();
				} catch (Exception e) {
					MessageDialog.showException(e, false, current.getDispatcher());
				}

				// recycle or run again after the delay
				if (delay == -1) {
					current.recycle();
				} else {
					scheduler.scheduleAfter(current, delay);
				}
				break;

			case 2: // repaint request
				try {
					current.execute();
				} catch (Exception e1) {
					MessageDialog.showException(e1, false, current.getDispatcher());
				}
				current.recycle();
				break;

			case 3: // polling job
				// Starts true, so a polling job whose execute throws is recycled instead of polled
				// again.
				boolean finished = true;
				try {
					current.execute();
					finished = ((PollingJob)current).isFinished();
				} catch (Exception e2) {
					MessageDialog.showException(e2, false, current.getDispatcher());
				}

				if (! finished) {
					// Appends at the tail, so several unfinished polling jobs take turns.
					scheduler.schedulePolling((PollingJob)current);
				} else {
					current.recycle();
				}
				break;
			}
		}
	}

	/**
	 * Waits while there is no job, then sets <code>current</code> to the chosen job: plain jobs come first,
	 * then repaint requests, then polling jobs.
	 */
	private void selectNext() {

		synchronized (JobScheduler.lockOf(scheduler)) {
			moveExpiredTimed();
			// Timed jobs alone do not end the wait; they count only after moveExpiredTimed has
			// moved them into the plain queue.
			while (JobScheduler.jobCountOf(scheduler) == 0 && JobScheduler.pollingCountOf(scheduler) == 0 && JobScheduler.repaintRequestsOf(scheduler).size() == 0) {
				try {
					long delay = nextDelay();
					if (JobScheduler.getLog().isDebugEnabled())
						JobScheduler.getLog().debug("sleeping: " + delay + "; repaint = " + JobScheduler.repaintRequestsOf(scheduler).size()
												+ "; numIJ = " + JobScheduler.jobCountOf(scheduler)
												+ "timed: " + JobScheduler.describeTimedOf(scheduler));
					// With no timed jobs the delay is 0, which waits until notified; otherwise the
					// wait ends at the earliest deadline.
					JobScheduler.lockOf(scheduler).wait(delay);
					moveExpiredTimed();
				} catch (InterruptedException e) {
					// interrupt ignored
				}
			}

			if (JobScheduler.jobCountOf(scheduler) > 0) {
				kind = 1; // plain job
				current = JobScheduler.headOf(scheduler);
				JobScheduler.setHead(scheduler, JobScheduler.headOf(scheduler).next);
				// Logs a fatal message when the list has ended while the count still says more
				// jobs remain, meaning the count and the list disagree.
				if (JobScheduler.headOf(scheduler)==null && JobScheduler.jobCountOf(scheduler)>1)
					JobScheduler.getLog().fatal("PANIC because of curJob = "+current);
				JobScheduler.decrementJobCount(scheduler);

			} else if (JobScheduler.repaintRequestsOf(scheduler).size() > 0) {
				kind = 2; // repaint request
				Object key = JobScheduler.repaintRequestsOf(scheduler).keys().nextElement();
				current = (Job)JobScheduler.repaintRequestsOf(scheduler).get(key);
				JobScheduler.repaintRequestsOf(scheduler).remove(key);
			} else {
				kind = 3; // polling job
				// Reached only with pollingCount above zero, because the wait loop exits only when
				// one of the three sources has work.
				current = JobScheduler.pollingHeadOf(scheduler);
				JobScheduler.setPollingHead(scheduler, (PollingJob)JobScheduler.pollingHeadOf(scheduler).next);
				JobScheduler.decrementPollingCount(scheduler);
			}
		}
	}

	private long nextDelay() {
		if (JobScheduler.timedHeadOf(scheduler) == null) {
			return 0;
		}

		// Clamped to at least 1 ms, since wait(0) would block with no timeout. A deadline of 1005
		// at now 1000 waits 5 ms, and a deadline of 1000 at now 1000 waits 1 ms.
		return Math.max(JobScheduler.timedHeadOf(scheduler).deadline - System.currentTimeMillis(), 1);
	}

	private void moveExpiredTimed() {
		long now = System.currentTimeMillis();
		// The strict < leaves a job due exactly now for a later pass. schedule re-enters the lock
		// already held, which Java monitors allow.
		while (JobScheduler.timedHeadOf(scheduler) != null && JobScheduler.timedHeadOf(scheduler).deadline < now) {
			Job tmp = JobScheduler.timedHeadOf(scheduler);
			JobScheduler.setTimedHead(scheduler, JobScheduler.timedHeadOf(scheduler).next);
			scheduler.schedule(tmp);
		}
	}
}
