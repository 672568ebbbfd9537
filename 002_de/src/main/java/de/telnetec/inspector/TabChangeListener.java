/*
 * Tells listeners when a tab gains an attribute's first target and when it loses the last one.
 */
package de.telnetec.inspector;

public interface TabChangeListener {
	public void newAttribute(Attribute attribute);
	public void attributeLost(Attribute attribute);
}
