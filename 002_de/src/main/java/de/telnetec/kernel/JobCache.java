/*
 * Pools reusable jobs in a FIFO free list threaded through each job's next field. add appends at
 * the tail, and getOne takes from the head or asks the factory for a new job when the list is
 * empty. The list keeps at most maxSize jobs. Both methods are synchronized.
 */
package de.telnetec.kernel;

import org.apache.log4j.Logger;

public class JobCache {

        private static final Logger cat = Logger.getLogger("de.telnetec.kernel.JobCache");
        
        private String debugType;
        private int debugCounter;
        
        private static final int DEBUG_NUM = 50; 
        private static final int DEFAULT_INITIAL_SIZE = 5;
        private static final int DEFAULT_MAX_SIZE = 50;
        
        private Job first;
        private Job last;
        private int size;  
        /**
         * getOne increments it and add decrements it, even for returns past the cap, so getSize
         * reports jobs handed out minus jobs returned rather than the free-list length.
         */
        private int jobsOut;
        private JobFactory factory;
        private int maxSize;
        
        public JobCache(JobFactory factory) {
            this(factory, DEFAULT_INITIAL_SIZE, DEFAULT_MAX_SIZE);
        }
        
        public JobCache(JobFactory factory, int initalSize, int maxSize) {   
            this.factory = factory;
            this.maxSize = maxSize;            
            for (int i = 0; i < initalSize; i++) {
                add(factory.create());
            }    
            if (cat.isDebugEnabled()) {
                debugType = factory.getClass().getName();            
            }
            // The prefill calls to add pushed jobsOut to minus initalSize, so it is reset here;
            // with the default prefill of 5 it stands at -5 just before this line.
            jobsOut = 0;
        }
        
        public synchronized void add(Job j) {
            jobsOut--;
            // At the cap the job is simply not kept, though jobsOut has already dropped.
            if (size >= maxSize) return;
            j.next = null;
            if (first == null) {
                first = j;
                last = j;
            } else {
                last.next = j;
                last = j;
            }
            size++;            
            if (cat.isDebugEnabled()) {        
                debugCounter++;
                if (debugCounter % DEBUG_NUM == 0) {                
                    cat.debug(debugType + '/' + debugCounter + "/ret: " + size);
                }
            }
        }
                    
        public synchronized Job getOne() {
            jobsOut++;
            if (first != null) {
                Job ret = first;
                // When the list empties, last still points at the job just taken; add relinks from
                // first being null, so that stale tail is never followed.
                first = first.next;
                size--;
                if (cat.isDebugEnabled()) {
                    debugCounter++;
                    if (debugCounter % DEBUG_NUM == 0) {
                        cat.debug(debugType + '/' + debugCounter + "/get: " + size);
                    }
                }
                return ret;
            } else {
                if (cat.isDebugEnabled()) {
                    debugCounter++;
                    cat.debug(debugType + '/' + debugCounter + ": Create.");
                }
                return factory.create();
            }                            
        }   
        
        public int getSize() {
            return jobsOut;
        }
        
}
