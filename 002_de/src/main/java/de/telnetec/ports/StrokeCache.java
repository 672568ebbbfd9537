package de.telnetec.ports;

import org.apache.log4j.Logger;

/** 
 *  Recycles drawing stroke objects to minimize the Garbage Collector's work.
 */
public class StrokeCache {

    
    /**
     * Logs only at debug level: discards, creations and a size report every DEBUG_NUM operations.
     */
    private static final Logger cat = Logger.getLogger(StrokeCache.class);

    
    private String debugType;
    private int debugCounter;
    /**
     * Every 101st add or get logs the current cache size.
     */
    private static final int DEBUG_NUM = 101;

    /**
     * Default initial cache size
     */
    private static final int DEFAULT_INITIAL_SIZE = 5;
    
    /**
     *  Default maximum cache size
     */
    private static final int DEFAULT_MAX_SIZE = 50;


    /**
     * List containing the first object that is ready to be reused. It is
     * null when the cache is empty
     */
    private AbstractStroke first;

    /**
     * Last element in the stroke list. It is null when stroke list is
     * empty.
     */
    private AbstractStroke last;

    /**
     * Number of objects in the cache
     */
    private int size;

    /**
     * Factory for creating the different objects.
     */
    private StrokeFactory factory;

    /** 
     * Max size of the cache.
     */
    private int maxSize;

    /**
     * Creates a new StrokeCache using the default initial and maximum sizes.
     */
    public StrokeCache(StrokeFactory factory) {
        this(factory,DEFAULT_INITIAL_SIZE,DEFAULT_MAX_SIZE);
    }

    /** 
     * Creates a new StrokeCache with the given initial and maximum size
     */
    public StrokeCache(StrokeFactory factory, int initalSize, int maxSize) {
        // maxSize must be set before prefilling, because add checks it. If initalSize is larger
        // than maxSize, the extra objects are discarded.
        this.factory=factory;
        this.maxSize=maxSize;
        for (int i=0; i<initalSize; i++) {
            this.add(factory.create());
        }
        if (cat.isDebugEnabled()) {
            debugType=factory.getClass().getName();
        }
    }

    /**
     * Adds the given Stroke to the cache.
     */
    public synchronized void add(AbstractStroke j) {
        // A full cache drops the object and leaves it to the garbage collector.
        if (size >= maxSize) {
            if (cat.isDebugEnabled()) {
                cat.debug(debugType+"/"+debugCounter+": Discard.");
            }
            return;
        }

        // Clears next so the object carries no old chain. The queue is FIFO: add appends at last,
        // getOne takes from first.
        j.next=null;
        if (first==null) {
            first=j;
            last=j;
        } else {
            last.next=j;
            last=j;
        }
        size++;
        if (cat.isDebugEnabled()) {
            debugCounter++;
            if (debugCounter % DEBUG_NUM == 0) {
                cat.debug(debugType+"/"+debugCounter+"/ret: "+size);
            }
        }
    }

    /**
     * Returns a cached stroke, or a newly created one if the
     * cache is empty.
     */
    public synchronized AbstractStroke getOne() {
        AbstractStroke ret;
        if (first != null) {
            ret=first;
            // When the list empties, last still points to the removed object. add tests first ==
            // null, so that stale last is never followed.
            first=first.next;
            size--;
            if (cat.isDebugEnabled()) {
                debugCounter++;
                if (debugCounter % DEBUG_NUM == 0) {
                    cat.debug(debugType+"/"+debugCounter+"/get: "+size);
                }
            }
            return ret;
        } else {
            if (cat.isDebugEnabled()) {
                debugCounter++;
                cat.debug(debugType+"/"+debugCounter+": Create.");
            }
            // Created objects are not counted in size until they are added back.
            return factory.create();
        }
    }

}
