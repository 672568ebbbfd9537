/*
 * Synchronized free list of DrawNode objects chained through their parent field. release appends
 * at the tail up to maxSize, acquire removes from the head, and an empty list makes the
 * ShapeFactory build a new node.
 */
package de.telnetec.ports;

public class ObjectPool {

	private static final org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger("de.telnetec.ports.StrokeCache");
	private DrawNode head;
	private DrawNode tail;
	private int size;
	private ShapeFactory factory;
	private int maxSize;
	private int logCount;
	private String name;

	public ObjectPool(ShapeFactory factory) {
		this(factory, 5, 50);
	}

	/**
	 * The initial nodes go through release, so an inital count above maxSize stops at maxSize.
	 */
	public ObjectPool(ShapeFactory factory, int inital, int maxSize) {
		this.factory = factory;
		this.maxSize = maxSize;

		for (int i = 0; i < inital; i++) {
			release(factory.create());
		}

		if (log.isDebugEnabled()) {
			name = factory.getClass().getName();
		}
	}

	public synchronized void release(DrawNode used) {
		if (size >= maxSize) {
			if (log.isDebugEnabled()) {
				log.debug(name + "/" + logCount + ": Discard.");
			}
			return;
		}
		// parent serves as the next link, so it is cleared to end the list at the new tail.
		used.parent = null;
		if (head == null) {
			head = used;
			tail = used;
		} else {
			tail.parent = used;
			tail = used;
		}
		size++;

		if (log.isDebugEnabled()) {
			logCount++;
			if (logCount % 101 == 0) {
				log.debug(name + "/" + logCount + "/" + "ret: " + size);
			}
		}

	}

	public synchronized DrawNode acquire() {
		if (head != null) {
			DrawNode retval = head;
			// When the last node leaves, tail still points at it; release tests head, so it starts
			// a fresh list.
			head = head.parent;
			size--;
			if (log.isDebugEnabled()) {
				logCount++;
				if (logCount % 101 == 0) {
					log.debug(name + "/" + logCount + "/" +"get: " + size);
				}
			}
			return retval;
		} else {
			if (log.isDebugEnabled()) {
				logCount++;
				log.debug(name + "/" + logCount + ": Create.");
			}
			return factory.create();
		}
	}
}
