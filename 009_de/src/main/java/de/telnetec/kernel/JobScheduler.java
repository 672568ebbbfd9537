/*
 * Holds the work for one worker thread in four places guarded by a single lock: a FIFO list of
 * plain jobs, a list of timed jobs sorted by deadline, a FIFO list of polling jobs, and a table of
 * repaint jobs keyed by the object to repaint. Any thread may add work; each adding method links
 * the job in under the lock and calls notify to wake the JobWorker waiting in selectNext. The
 * worker reaches the private fields through the static package accessors at the end while holding
 * that lock. The constructor starts the worker thread.
 */
package de.telnetec.kernel;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A simple job scheduler service running on one thread and being able to accept jobs from several threads.
 * 
 * Jobs can be scheduled to execute ASAP or after a certain amount of time.
 */
public class JobScheduler {

	private static final org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(JobScheduler.class.getName());

	/**
	 * Plain queue linked through Job.next; after the worker empties it, tail still points at the
	 * old last job, which is harmless because schedule only uses tail while head is non-null.
	 */
	private Job head, tail;
	private int jobCount;

	/**
	 * Maps a Dispatcher or ViewPort to its one pending repaint job, so repeated requests made
	 * before the worker takes it collapse into one.
	 */
	private Hashtable pendingRepaints = new Hashtable();

	private Job timedHead;

	private PollingJob pollingHead;
	private PollingJob pollingTail;
	private int pollingCount;

	private final Object lock = new Object();

	private Thread thread;
	private JobWorker worker;

	public JobScheduler() {
		startWorker();
	}

	private void startWorker() {
		worker = new JobWorker(this);
		thread = new Thread(worker, "JobExecutor");
		thread.start();
	}
	public void schedule(Job job) {
		if (job == null) return;
		synchronized (lock) {
			// Clears next because a job moved over from the timed list, or a reused pooled job,
			// may still point at an old successor.
			job.next = null;
			if (head == null) {
				head = job;
				tail = job;
			} else {
				tail.next = job;
				tail = job;
			}
			jobCount++;
			lock.notify();
		}
	}
	public void scheduleAfter(Job job, long msFromNow) {
		synchronized (lock) {
			// The deadline is absolute wall-clock milliseconds, later compared by moveExpiredTimed
			// against System.currentTimeMillis().
			job.deadline = System.currentTimeMillis() + msFromNow;

			if (timedHead == null) {
				if (log.isDebugEnabled())
					log.debug("inserting as only timed in " + msFromNow + "ms: " + job);
				timedHead = job;
				job.next = null;
			} else {

				Job current = timedHead;
				Job before = null;
				// The walk stops at the first job whose deadline is not earlier, so a new job goes
				// ahead of any with an equal deadline. For example, with deadlines 100 and 200, a
				// job due at 150 ends with before at the 100 job and is linked between them, while
				// a job due at 50 leaves before null and becomes the head.
				while (current != null && current.deadline < job.deadline) {
					before = current;
					current = current.next;
				}

				if (before == null) {
					if (log.isDebugEnabled())
						log.debug("inserting as first: " + job);
					job.next = timedHead;
					timedHead = job;
				} else {
					if (log.isDebugEnabled())
						log.debug("inserting into middle " + job);
					// If the walk ran off the end, before.next is null, so the job becomes the
					// last one.
					job.next = before.next;
					before.next = job;
				}
				if (log.isDebugEnabled())
					log.debug("inserted. timed now: " + describeTimed());
			}

			// Wakes the worker so it can shorten its timed wait if this job now has the earliest
			// deadline.
			lock.notify();
		}
	 }

	public void schedulePolling(PollingJob job) {
		synchronized (lock) {
			job.next = null;
			if (pollingHead == null) {
				pollingHead = job;
				pollingTail = job;
			} else {
				pollingTail.next = job;
				pollingTail = job;
			}
			pollingCount++;
			lock.notify();
		}
	}

	/**
	 * Recycles every queued, timed, polling and repaint job and empties all four stores under the
	 * lock. The tails are left as they are, since they are read only while a head is non-null. A
	 * job the worker is running at that moment is in no list and is not touched.
	 */
	public void reset2() {
		log.debug("reset() called. Removing all jobs.");
		synchronized (lock) {
			recycleChain(head);
			jobCount = 0;
			head = null;

			recycleChain(timedHead);
			timedHead = null;

			recycleChain(pollingHead);
			pollingCount = 0;
			pollingHead = null;

			Enumeration iter = pendingRepaints.elements();
			while (iter.hasMoreElements()) {
				Job j = (Job)iter.nextElement();
				j.recycle();
			}
			pendingRepaints.clear();
		}
	}

	private void recycleChain(Job chain) {
		Job i = chain;
		while (i != null) {
			// next is read before recycle because recycling can hand the job to a JobCache, whose
			// release resets next to null.
			Job tmp = i.next;
			i.recycle();
			i = tmp;
		}
	}

	public void requestRepaintAll(Dispatcher dispatcher) {
		synchronized (lock) {
			// Only the first request per dispatcher creates a job; later requests are ignored
			// until the worker removes that entry, so notify is needed only when something was
			// added.
			if (pendingRepaints.get(dispatcher) == null) {
				pendingRepaints.put(dispatcher, DispatcherRepaintJob.obtain(dispatcher, this));
				lock.notify();
			}
			if (log.isDebugEnabled()) {
				log.debug("repaint all requested for " + dispatcher);
			}
		}
	}

	public void requestRepaint(ViewPort dispatcher) {
		synchronized (lock) {
			if (pendingRepaints.get(dispatcher) == null) {
				Job j = ComponentRepaintJob.obtain(dispatcher, this);
				pendingRepaints.put(dispatcher, j);
				if (log.isDebugEnabled())
					log.debug(j + " added for: " + dispatcher);
				lock.notify();
			} else {
				if (log.isDebugEnabled())
					log.debug("repainting already requested for " + dispatcher + ", not adding.");
			}
		}
	}

	private String describeTimed() {
		StringBuffer sb = new StringBuffer();
		int i = 0;
		Job curr = timedHead;
		while (curr != null) {
			String name = curr.getClass().getName();
			// Each entry is written as " @deadline/SimpleName", using the text after the last dot
			// of the class name; a job of class a.b.Foo due at 500 gives " @500/Foo".
			sb.append(" @").append(curr.deadline).append("/").append(name.substring(name.lastIndexOf('.') + 1));
			curr = curr.next;
			i++;
		}
		return "#" + i + sb.toString();
	}

	public String describeQueue() {
		StringBuffer sb = new StringBuffer();
		int i = 0;
		Job curr = head;
		while (curr != null) {
			sb.append(curr.toString());
			sb.append(',');
			curr = curr.next;
			i++;
		}
		return "#" + i + "; " + jobCount + ": " + sb.toString();
	}

	/**
	 * Synchronizes on the scheduler itself, not on lock. If the worker thread has ended, a new
	 * JobWorker and thread are started over the same queues.
	 */
	public synchronized void ensureAlive() {
		if (thread.isAlive()) {
			log.debug("jobscheduler is alive");
		} else {
			log.debug("restarting JobScheduler");
			startWorker();
		}
	}

	public int getJobCount() {
		return jobCount;
	}

	// access for the worker thread

	static org.apache.log4j.Logger getLog() {
		return log;
	}

	static Object lockOf(JobScheduler scheduler) {
		return scheduler.lock;
	}

	static int jobCountOf(JobScheduler scheduler) {
		return scheduler.jobCount;
	}

	static int pollingCountOf(JobScheduler scheduler) {
		return scheduler.pollingCount;
	}

	static Hashtable repaintRequestsOf(JobScheduler scheduler) {
		return scheduler.pendingRepaints;
	}

	static String describeTimedOf(JobScheduler scheduler) {
		return scheduler.describeTimed();
	}

	static Job headOf(JobScheduler scheduler) {
		return scheduler.head;
	}

	static Job setHead(JobScheduler scheduler, Job job) {
		scheduler.head = job;
		return job;
	}

	/**
	 * Returns the value before the decrement, as post-decrement does; decrementPollingCount
	 * behaves the same way.
	 */
	static int decrementJobCount(JobScheduler scheduler) {
		return scheduler.jobCount--;
	}

	static PollingJob pollingHeadOf(JobScheduler scheduler) {
		return scheduler.pollingHead;
	}

	static PollingJob setPollingHead(JobScheduler scheduler, PollingJob job) {
		scheduler.pollingHead = job;
		return job;
	}

	static int decrementPollingCount(JobScheduler scheduler) {
		return scheduler.pollingCount--;
	}

	static Job timedHeadOf(JobScheduler scheduler) {
		return scheduler.timedHead;
	}

	static Job setTimedHead(JobScheduler scheduler, Job job) {
		scheduler.timedHead = job;
		return job;
	}
}
