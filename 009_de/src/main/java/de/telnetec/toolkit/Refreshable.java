package de.telnetec.toolkit;

/**
 * A component that can refresh itself on demand.
 */
public interface Refreshable {
	public void refresh();
}
