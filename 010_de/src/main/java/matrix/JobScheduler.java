/*
 * Holds the work for one JobExecutor thread: a FIFO main queue, a timed list sorted by
 * scheduledTime, a FIFO retry list, and a Hashtable of repaint jobs keyed by the Port or
 * ActionContext they repaint, so each key has at most one pending repaint. All the lists are
 * linked through Job.next, so a job must be in at most one of them. Changes hold lock and notify
 * it to wake the executor; the clear and remove methods recycle what they drop, including the
 * executor's current job where it matches.
 */
package matrix;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

import de.telnetec.ports.ActionContext;
import de.telnetec.ports.Port;

public class JobScheduler {
	static final Logger LOG = Logger.getLogger("de.telnetec.kernel.JobScheduler");

	/**
	 * queuedCount must equal the length of this list; the executor's wait test and takeNext rely
	 * on it.
	 */
	Job queueHead, queueTail;
	int queuedCount;
	Hashtable<Object,Job> repaintJobs = new Hashtable<>();

	/**
	 * Sorted ascending by scheduledTime and kept without a tail pointer.
	 */
	Job timedHead;
	RetryJob retryHead;
	private RetryJob retryTail;
	int retryCount;
	/**
	 * Shared with JobExecutor, which waits on it.
	 */
	final Object lock = new Object();


	Thread thread;
	private JobExecutor executor;

	public boolean stopRequested = false;

	/**
	 * Held until an executor exists, then handed to it once.
	 */
	private StartJob startJob;


	/** starts a new instance of jobExecutor */
	private void startExecutor(Job startJob) {
		// A job passed in takes precedence over the stored start job; the stored one is cleared so
		// it is not run twice.
		executor = new JobExecutor(this, startJob==null ? this.startJob : startJob);
		this.startJob = null;
		thread = new Thread(executor, "JobExecutor");
		thread.start();
	}

	/**
	 * Needs an executor; the notify wakes it from its wait so it sees the flag.
	 */
	public void stop() {
		synchronized (lock) {
			executor.stopRequested = true;
			lock.notify();
		}
	}

	/**
	 * Null jobs are ignored; next is cleared because the job may still link into a cache or
	 * another list.
	 */
	public void enqueue(final Job job) {
		if (job == null) {
			return;
		}
		synchronized (lock) {
			job.next = null;
			if (queueHead == null) {
				queueHead = job;
				queueTail = job;
			} else {
				queueTail.next = job;
				queueTail = job;
			}
			queuedCount++;
			lock.notify();
		}
	}
	public void enqueueTimed(final Job job, long offset) {
		synchronized (lock) {
			job.scheduledTime = System.currentTimeMillis() + offset;

			if (timedHead == null) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("inserting as only timed in " + offset + "ms: " + job);
				}
				timedHead = job;
				timedHead.next = null;
			} else {
				Job iter = timedHead;
				Job prev = null;
				while (iter != null && iter.scheduledTime < job.scheduledTime) {
					prev = iter;
					iter = iter.next;
				}
				if (prev == null) {
					if (LOG.isDebugEnabled()) {
						LOG.debug("inserting as first: " + job);
					}
					// job becomes new head
					job.next = timedHead;
					timedHead = job;
				} else {
					if (LOG.isDebugEnabled()) {
						LOG.debug("inserting into middle " + job);
					}
					// prevjob is != null
					job.next = prev.next;
					prev.next = job;
				}
				if (LOG.isDebugEnabled()) {
					LOG.debug("inserted. timed now: " + describeTimed());
				}
			}
			// Wakes the executor so it recomputes its wait time for a new earliest job.
			lock.notify();
		}
	}
	public void enqueueRetry(final RetryJob job) {
		synchronized (lock) {
			job.next = null;
			if (retryHead == null) {
				retryHead = job;
				retryTail = job;
			} else {
				retryTail.next = job;
				retryTail = job;
			}
			retryCount++;
			lock.notify();
		}
	}

	/**
	 * Needs an executor; every job in every list, and the executor's current job, is recycled.
	 */
	public void clear() {
		synchronized (lock) {
			disposeChain(queueHead);
			queueHead = queueTail = null;
			queuedCount = 0;
			disposeChain(timedHead);
			timedHead = null;
			disposeChain(retryHead);
			retryHead = null;
			retryCount = 0;
			if (executor.currentJob != null) {
				executor.currentJob.recycle();
				executor.currentJob = null;
			}
			disposeAll();
		}
	}

	/**
	 * Callers hold lock while the repaint jobs are recycled and the table emptied.
	 */
	final void disposeAll() {
		Enumeration<Job> e = repaintJobs.elements();
		while (e.hasMoreElements()) {
			Job job = e.nextElement();
			job.recycle();
		}
		repaintJobs.clear();
	}

	private void disposeChain(Job first) {
		for (Job cur = first; cur != null;) {
			// next is read before recycle, since JobCache.release sets next to null.
			Job job = cur; cur = cur.next; job.recycle();
		}
	}

	/**
	 * Repeated requests for the same view coalesce into the pending job; the executor is notified
	 * only when a job is added.
	 */
	public void requestRepaintAll(Port view) {
		synchronized (lock) {
			if (repaintJobs.get(view) == null) {
				Job job = RepaintAllJob.create(view);
				repaintJobs.put(view, job);
				lock.notify();
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("repaint all requested for "+view);
			}
		}
	}
	/**
	 * A context whose view is null is only reported with a stack dump, and no job is added.
	 */
	public void requestRepaint(ActionContext port) {
		synchronized (lock) {
			if (port.view != null) {
				if (repaintJobs.get(port) == null) {
					Job job = RepaintJob.create(port);
					repaintJobs.put(port, job);
					if (LOG.isDebugEnabled()) {
						LOG.debug(job + " added for: " + port);
					}
					lock.notify();
				} else {
					if (LOG.isDebugEnabled()) {
						LOG.debug("repainting already requested for " + port + ", not adding.");
					}
				}
			} else {
				System.out.println("Requesting repaint for non-inited port");
				Thread.dumpStack();
			}
		}
	}

	final String describeTimed() {
		StringBuilder sb = new StringBuilder();
		int count = 0;
		Job p = timedHead;
		while (p != null) {
			{
				String name = p.getClass().getName();
				int idx = name.lastIndexOf('.');
				sb.append(" @").append(p.scheduledTime).append("/").append(name.substring(idx+1));
			}
			count++;
			p = p.next;
		}
		return "#" + count + sb.toString();
	}


	/**
	 * Shows the walked count next to queuedCount so that the two can be compared.
	 */
	public String describeQueue() {
		StringBuilder sb = new StringBuilder();
		Job p = queueHead;
		int count = 0;
		while (p != null) {
			sb.append(p);
			sb.append(',');
			count++;
			p = p.next;
		}
		return "#" + count + "; "+ queuedCount + ": " + sb;
	}

	/**
	 * Drops jobs for each context of the view, then those for the view itself.
	 */
	public void removeRepaintAll(Port view) {
		synchronized (lock) {
			de.telnetec.ports.ActionContextList contextList = view.contexts;
			if (contextList != null) {
				for (ActionContext port : contextList.getAll()) {
					removeMatching(port);
				}
			}
			removeMatching(view);

			lock.notify();
			if (LOG.isDebugEnabled()) {
				LOG.debug("removing all repaint jobs for " + view);
			}
		}
	}
	/**
	 * Caller holds lock. Matches at the head are stripped first, so prev starts on a kept job; for
	 * A(match), B, C(match) the first loop removes A, then C is unlinked, leaving B as head and
	 * tail.
	 */
	private void removeMatching(Object check) {
		if (executor.currentJob != null && executor.currentJob.matches(check)) {
			executor.currentJob.recycle();
			executor.currentJob = null;
		}
		Job fromAll = repaintJobs.remove(check);
		if (fromAll != null) {
			fromAll.recycle();
		}
		while (queueHead != null && queueHead.matches(check)) {
			queuedCount--;
			Job cur = queueHead;
			queueHead = queueHead.next;
			cur.recycle();
		}
		Job iter = queueHead;
		Job prev = iter;
		while (iter != null) {
			if (iter.matches(check)) {
				prev.next = iter.next;
				queuedCount--;
				iter.recycle();
			} else {
				prev = iter;
			}
			iter = prev.next;
		}
		// the last kept job (or null if the queue is empty) is the new tail
		queueTail = prev;
	}
	/**
	 * Drops the pending repaint, queued jobs and the current job that match this context.
	 */
	public void removeRepaint(ActionContext port) {
		synchronized (lock) {
			removeMatching(port);
			lock.notify();
			if (LOG.isDebugEnabled()) {
				LOG.debug("removing all repaint jobs for " + port);
			}
		}
	}

	/**
	 * Synchronized on the scheduler, not on lock; it restarts with the old executor's current job,
	 * which a normal stop has already cleared.
	 */
	public synchronized void restartIfStopped() {
		if (thread == null || !thread.isAlive()) {
			startExecutor(executor.currentJob);
		}
	}
	/**
	 * Interrupting the executor while it waits makes it recycle its current job and drop all
	 * repaint jobs.
	 */
	public void interruptExecutor() {
		System.err.println("== INTERRUPT ==");
		thread.interrupt();
	}
	/**
	 * After the removals, the whole main queue runs on the caller's thread through drainQueue.
	 */
	public void cancelFor(ActionContext port, Port view) {
		if (port != null) {
			removeRepaint(port);
		}
		if (view != null) {
			removeRepaintAll(view);
		}
		executor.drainQueue();
	}

	/**
	 * Before an executor exists only one start job is held, and a second call replaces it;
	 * afterwards it joins the main queue.
	 */
	public void enqueueStart(StartJob startJob2) {
		System.out.println("adding Start Job");
		synchronized (lock) {
			System.out.println("startjob = " + startJob);
			System.out.println("jobExecutor = " + executor);
			if (executor == null) {
				this.startJob = startJob2;
			} else {
				enqueue(startJob2);
			}
		}
	}

	/**
	 * Acts only the first time; an ended thread is restarted by restartIfStopped instead.
	 */
	public void ensureStarted() {
		if (executor == null) {
			startExecutor(startJob);
		}
	}

	public int getQueuedCount() {
		return queuedCount;
	}
}
