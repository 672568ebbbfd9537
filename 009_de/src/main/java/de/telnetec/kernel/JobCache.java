/*
 * Keeps a bounded FIFO free list of reusable Job objects linked through Job.next, handing them out
 * with acquire and taking them back with release. When the list is empty, acquire falls back to
 * the JobFactory. Both methods synchronize on the cache, so jobs may be returned from any thread.
 */
package de.telnetec.kernel;

public class JobCache {

	private static final org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(JobCache.class.getName());

	private String poolName;
	private int logCounter;

	private Job head;
	private Job tail;
	private int size;
	private int inUse;
	private JobFactory factory;
	private int maxSize;

	public JobCache(JobFactory factory) {
		this(factory, 5, 50);
	}

	public JobCache(JobFactory factory, int initialSize, int maxSize) {
		this.factory = factory;
		this.maxSize = maxSize;
		for (int i = 0; i < initialSize; i++) {
			release(factory.create());
		}

		// avoid log creation
		if (log.isDebugEnabled())
			this.poolName = factory.getClass().getName();

		// The prefill above went through release, which decremented inUse once per job (five times
		// with the defaults), so the counter is reset here.
		inUse = 0;
	}

	public synchronized void release(Job job) {
		inUse--;

		// Once maxSize jobs are held, a released job is not linked in and is left for the garbage
		// collector; inUse has still been decremented.
		if (size >= maxSize) {
			return;
		}

		job.next = null;

		if (head == null) {
			head = job;
			tail = job;
		} else {
			tail.next = job;
			tail = job;
		}

		size++;

		// avoid log creation
		if (log.isDebugEnabled()) {
			logCounter++;
			if (logCounter % 50 == 0)
				log.debug(poolName + "/" + logCounter + "/ret: " + size);
		}
	}

	public synchronized Job acquire() {
		inUse++;

		if (head != null) {
			Job result = head;
			head = head.next;
			size--;

			// avoid log creation
			if (log.isDebugEnabled()) {
				logCounter++;
				if (logCounter % 50 == 0)
					log.debug(poolName + "/" + logCounter + "/get: " + size);
			}

			return result;
		}

		// avoid log creation
		if (log.isDebugEnabled()) {
			logCounter++;
			log.debug(poolName + "/" + logCounter + ": Create.");
		}

		return factory.create();
	}

	public int getInUse() {
		return inUse;
	}
}
