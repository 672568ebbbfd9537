package de.telnetec.geometry;

/**
 * An interface for reacting to some graph events. <br>
 */
public interface GraphListener {
	/**
	 * Every callback receives the construction in which the event occurred.
	 */
	public void elementRenamed(Construction c,PGElement pe,String oldName);
	public void graphCleared(Construction c);
	public void elementRemoved(Construction c,PGElement pe);
}
