package matrix;

import org.apache.log4j.Logger;

/** Pool of reusable strokes, kept as a linked list. */
public class StrokeCache {

	/** Logger instance. */
	private static final Logger log = Logger
			.getLogger("de.telnetec.ports.strokes.StrokeCache");

	private String name;

	private int count;

	private static final int REPORT_INTERVAL = 101;

	/** Default for {@link #StrokeCache(StrokeFactory)}. */
	private static final int DEFAULT_SIZE = 5;

	/** Default for {@link #StrokeCache(StrokeFactory)}. */
	private static final int DEFAULT_MAX = 50;

	/**
	 * Every field is guarded by this object's lock, because each pool is static and shared by all
	 * callers of obtain.
	 */
	private Stroke head;

	private Stroke tail;

	private int size;

	private StrokeFactory factory;

	private int maxSize;

	/** Convenience constructor using defaults for initial and max size.
	 * See {@link #StrokeCache(StrokeFactory, int, int)} for details.
	 * @param factory A factory instance able to create typed strokes.
	 */
	public StrokeCache(StrokeFactory factory) {
		this(factory, DEFAULT_SIZE, DEFAULT_MAX);
	}

	/** Creates a stroke pool which uses the specified factory to create
	 * an initial-size cache and to fill as needed.
	 * 
	 * @param factory A factory instance able to create typed strokes.
	 * @param initialSize How many strokes to create initially.
	 * @param maxSize Maximum number of pooled strokes. Strokes released
	 *   beyond this number are discarded.
	 */
	public StrokeCache(StrokeFactory factory, int initialSize,
			int maxSize) {
		this.factory = factory;
		this.maxSize = maxSize;
		// Pre-filling goes through release, so at most maxSize strokes are kept; with initial 5
		// and max 2000, five are created.
		for (int i = 0; i < initialSize; i++) {
			release(factory.create());
		}
		// The name is captured only if debug logging is on at construction, and it appears only in
		// log lines.
		if (log.isDebugEnabled())
			name = factory.getClass().getName();
	}

	/** Returns a no longer needed stroke to the cache. */
	public synchronized void release(Stroke s) {
		// A full pool drops the stroke and leaves it to garbage collection.
		if (size >= maxSize) {
			if (log.isDebugEnabled())
				log.debug(name + "/" + count + ": Discard.");
			return;
		}
		// Clear the link to the next pooled stroke.
		s.next = null;

		// Appends at the tail while acquire takes from the head, so strokes come back in release
		// order. A stroke already in the pool must not be released again, or it would be linked
		// twice.
		if (head == null) {
			head = s;
			tail = s;
		} else {
			tail.next = s;
			tail = s;
		}
		size++;
		if (log.isDebugEnabled()) {
			// count advances only with debug logging on; every 101st operation reports the size.
			count++;
			if (count % REPORT_INTERVAL == 0)
				log.debug(name + "/" + count + "/ret: " + size);
		}
	}

	/** Retrieve a stroke from the cache for (exclusive) use.
	 * @return A non-initialized stroke of a suitable type. */
	public synchronized Stroke acquire() {
		if (head != null) {
			Stroke res = head;
			// When the last stroke leaves, tail still points to it; release tests head, not tail,
			// so the next release starts a fresh list.
			head = head.next;
			size--;
			if (log.isDebugEnabled()) {
				count++;
				if (count % REPORT_INTERVAL == 0)
					log.debug(name + "/" + count + "/get: " + size);
			}
			return res;
		}
		if (log.isDebugEnabled()) {
			count++;
			log.debug(name + "/" + count + ": Create.");
		}
		// An empty pool never blocks; it creates a stroke, which release may later keep or drop.
		return factory.create();
	}
}
