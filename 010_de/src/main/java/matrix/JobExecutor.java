/*
 * Worker loop of a JobScheduler: it runs an optional start job, then repeatedly picks the next job
 * under the scheduler's lock and hands it to WindowUtil.invokeAndWait inside one of three
 * Runnables. Main-queue jobs come before repaint jobs, which come before retry jobs. After each
 * run the job is recycled, re-enqueued as timed when getDelay is not NO_TIME, or re-enqueued as a
 * retry when isFinished is false. currentJob is shared with the scheduler, which may recycle and
 * null it under the lock, so each step after a run re-checks it.
 */
package matrix;

import de.telnetec.controls.Dialogs;
import de.telnetec.ports.Port;
import de.telnetec.toolkit.WindowUtil;

class JobExecutor implements Runnable {
	Job currentJob;

	private static final int KIND_TIMED = 1;
	private static final int KIND_REPAINT = 2;
	private static final int KIND_RETRY = 3;
	/**
	 * Set by takeNext to a KIND constant, or to 0 when it found nothing (for example on a stop
	 * request), in which case the switch does nothing and the loop re-tests stopRequested.
	 */
	private int kind;
	public boolean stopRequested;
	final JobScheduler owner;

	public JobExecutor(JobScheduler jobScheduler, Job start) {
		owner = jobScheduler;
		currentJob = start;
	}

	public void run() {
		if (currentJob != null) {
			int errorCount = Dialogs.errorCount;
			try {
				currentJob.execute();
			} catch (Exception e) {
				JobScheduler.LOG.error("Exception in JobExecutor", e);
			}
			// The start job is recycled even when execute threw.
			currentJob.recycle();
			currentJob = null;
		}
		while (!stopRequested) {
			takeNext();
			if (JobScheduler.LOG.isDebugEnabled()) {
				JobScheduler.LOG.debug("selected ("+kind+"): " + currentJob);
			}
			switch (kind) {
			case KIND_TIMED:
				try {
					WindowUtil.invokeAndWait(new CurrentJobRunnable(this));
				} catch (Throwable e) {
					reportError(e);
				}
				synchronized (owner.lock) {
					if (currentJob != null) {
						// For example, a getDelay of 500 puts the same job back in the timed list,
						// due 500 ms from now.
						long repeatTime = currentJob.getDelay();
						if (repeatTime == Job.NO_TIME) {
							currentJob.recycle();
						} else {
							owner.enqueueTimed(currentJob, repeatTime);
						}
					}
				}
				break;
			case KIND_REPAINT:
				try {
					// A repaint job can be removed and nulled by removeRepaint before it runs,
					// hence the null-checking runnable.
					WindowUtil.invokeAndWait(new NullCheckedJobRunnable(this));
				} catch (Throwable e) {
					reportError(e);
				}
				synchronized (owner.lock) {
					if (currentJob != null) {
						currentJob.recycle();
					}
				}
				break;
			case KIND_RETRY:
				// Defaults to true so that a job whose run threw is recycled, not retried.
				boolean hasFinished = true;
				try {
					WindowUtil.invokeAndWait(new RetryJobRunnable(this));
					// Only jobs taken from the retry list reach this case.
					hasFinished = ((RetryJob)currentJob).isFinished();
				} catch (Throwable e) {
					reportError(e);
				}
				synchronized (owner.lock) {
					if (currentJob != null) {
						if (!hasFinished) {
							owner.enqueueRetry((RetryJob)currentJob);
						} else {
							currentJob.recycle();
						}
					}
				}
				break;
			}
		}

		// A normal stop leaves no job for a restart to run again.
		currentJob = null;
		// Clearing the thread lets restartIfStopped start a new executor.
		owner.thread = null;
	}

	/**
	 * Shows the error against the job's port; nothing is shown once the job has been cleared.
	 */
	private void reportError(Throwable e) {
		if (currentJob != null) {
			Port curPort = currentJob.getPort();
			Dialogs.showException(e, false, curPort);
		}
	}

	private void takeNext() {
		synchronized (owner.lock) {
			// Reset so that a pass that selects nothing runs no case.
			kind = 0;
			// Due timed jobs are moved first so that they count as runnable before deciding to
			// wait.
			drainTimed();
			// Waits while nothing is runnable and no stop is requested. Due timed jobs are moved
			// into the queue on each pass.
			while (!stopRequested && owner.queuedCount == 0 && owner.retryCount == 0 && owner.repaintJobs.isEmpty()) {
				try {
					// With no timed jobs this is 0, and wait(0) waits until notified; with the
					// timed head due in 250 ms it waits at most 250 ms.
					long sleepTime = nextDelay();
					if (JobScheduler.LOG.isDebugEnabled()) {
						JobScheduler.LOG.debug("sleeping: " + sleepTime + "; repaint = " + owner.repaintJobs.size() + "; numIJ = " + owner.queuedCount + "timed: "+owner.describeTimed());
					}
					// wait releases the lock, so producers can enqueue and notify meanwhile.
					owner.lock.wait(sleepTime);
					drainTimed();
				} catch (InterruptedException ex) {
					// After an interruption the current job is recycled and all pending repaint
					// jobs are dropped, then the wait loop continues.
					ex.printStackTrace(System.err);
					if (currentJob != null) {
						currentJob.recycle();
						currentJob = null;
					}
					owner.disposeAll();// discard the pending repaint jobs after an interruption
				}
			}
			if (owner.queuedCount > 0) {
				kind = KIND_TIMED;
				currentJob = owner.queueHead;
				if (owner.queueHead == null) {
					System.err.println("curJob = " + currentJob);
					System.err.println("numIJ = " + owner.queuedCount);
				} else {
					owner.queueHead = owner.queueHead.next;
				}
				// Clearing the tail when the list empties lets enqueue take its head-null branch.
				if (owner.queueHead == null) {
					owner.queueTail = null;
				}
				owner.queuedCount--;
			} else if (!owner.repaintJobs.isEmpty()) {
				kind = KIND_REPAINT;
				// Takes whichever key the Hashtable enumerates first; the order is unspecified.
				Object or = owner.repaintJobs.keys().nextElement();
				currentJob = owner.repaintJobs.get(or);
				owner.repaintJobs.remove(or);
			} else if (owner.retryHead != null) {
				kind = KIND_RETRY;
				currentJob = owner.retryHead;
				// retryTail is left as is; enqueueRetry tests retryHead for null first, so an
				// outdated tail is overwritten.
				owner.retryHead = (RetryJob)owner.retryHead.next;
				owner.retryCount--;
			}
		}
	}
	/**
	 * Never returns 0 for a pending timed job, since wait(0) would not time out; a head overdue by
	 * 10 ms gives max(-10, 1) = 1.
	 */
	private long nextDelay() {
		if (owner.timedHead == null) {
			return 0;
		} else {
			return Math.max(owner.timedHead.scheduledTime - System.currentTimeMillis(), 1);
		}
	}

	/**
	 * The timed list is sorted, so jobs move in due order; the strict < leaves a job due exactly
	 * now for the next pass.
	 */
	private void drainTimed() {
		long now = System.currentTimeMillis();
		while (owner.timedHead != null && owner.timedHead.scheduledTime < now) {
			Job takenTimed = owner.timedHead;
			owner.timedHead = owner.timedHead.next;
			owner.enqueue(takenTimed);
		}
	}

	/**
	 * Runs every main-queue job on the calling thread while holding the lock, recycling each one
	 * even if it threw, then restores the job the executor held before.
	 */
	public void drainQueue() {
		synchronized (owner.lock) {
			System.out.println("drainQueue");
			Job executorJob = currentJob;
			while (owner.queuedCount > 0) {
				currentJob = owner.queueHead;
				owner.queueHead = owner.queueHead.next;
				if (owner.queueHead == null && owner.queuedCount > 1) {
					JobScheduler.LOG.fatal("PANIC because of curJob = " + currentJob);
				}
				owner.queuedCount--;		// decrement it before execution, so in failing cases it's correct
				try {
					currentJob.execute();
				} catch (Exception e) {
					System.out.println("FAILED curJob = " + currentJob);
					e.printStackTrace();
				}
				currentJob.recycle();
				currentJob = null;
			}
			owner.queueTail = null;
			currentJob = executorJob;
		}
	}

}
