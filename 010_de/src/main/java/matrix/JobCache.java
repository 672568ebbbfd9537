/*
 * Pools Job objects made by a JobFactory in a singly linked FIFO list threaded through Job.next.
 * acquire takes the oldest pooled job, or creates a new one when the pool is empty; release
 * appends a job unless maxSize jobs are already pooled, in which case the job is not kept. Both
 * are synchronized, and outstanding counts acquires minus releases.
 */
package matrix;

import org.apache.log4j.Logger;

public class JobCache {
	private static final Logger LOG = Logger.getLogger("de.telnetec.kernel.JobCache");

	private String name;
	private int logCount;
	private static final int LOG_INTERVAL = 50;
	private static final int DEFAULT_INITIAL_SIZE = 5;
	private static final int DEFAULT_MAX_SIZE = 50;

	private Job head;
	private Job tail;
	private int size;
	private int outstanding;
	private JobFactory factory;
	private int maxSize;


	public JobCache(JobFactory factory) {
		this(factory, DEFAULT_INITIAL_SIZE, DEFAULT_MAX_SIZE);
	}

	public JobCache(JobFactory factory, int initialSize, int maxSize) {
		this.factory = factory;
		this.maxSize = maxSize;
		for (int i = 0; i < initialSize; i++) {
			// Prefilling goes through release, which decrements outstanding, so outstanding is
			// reset to zero once the loop ends.
			release(factory.create());
		}
		if (LOG.isDebugEnabled()) {
			// Set only when debug logging is on at construction; if logging is turned on later,
			// log lines print null for the name.
			name = factory.getClass().getName();
		}
		outstanding = 0;
	}

	public synchronized void release(Job job) {
		outstanding--;
		// When the pool is full, only the counter changes; for example, with maxSize 50 and 50
		// jobs pooled, the released job is dropped.
		if (size >= maxSize) {
			return;
		}
		// Cleared because the job may still link to a list it came from.
		job.next = null;
		if (head == null) {
			head = job;
			tail = job;
		} else {
			tail.next = job;
			tail = job;
		}
		++size;
		if (LOG.isDebugEnabled()) {
			logCount++;
			if (logCount % LOG_INTERVAL == 0) {
				LOG.debug(name + "/" + logCount + "/ret: "+size);
			}
		}
	}

	/**
	 * Jobs come back in the order they were released, oldest first.
	 */
	public synchronized Job acquire() {
		outstanding++;
		if (head != null) {
			Job job = head;
			head = head.next;
			--size;
			if (LOG.isDebugEnabled()) {
				logCount++;
				if (logCount % LOG_INTERVAL == 0) {
					LOG.debug(name + "/" + logCount + "/get: "+size);
				}
			}
			return job;
		} else {
			if (LOG.isDebugEnabled()) {
				logCount++;
				LOG.debug(name + "/" + logCount + ": Create.");
			}
			return factory.create();
		}
	}
	public int getOutstanding() {
		return outstanding;
	}

}
