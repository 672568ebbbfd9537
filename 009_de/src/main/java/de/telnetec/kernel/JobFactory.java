/*
 * Creates a fresh Job whenever a JobCache has none to hand out, and for the cache's initial fill.
 */
package de.telnetec.kernel;

public interface JobFactory {
	public Job create();
}
