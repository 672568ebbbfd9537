/*
 * Builds fresh jobs for a JobCache when its free list is empty.
 */
package de.telnetec.kernel;

public interface JobFactory {
    Job create();    
}
