/*
 * Implements every construction callback as empty, so subclasses override only the notifications
 * they need.
 */
package de.telnetec.geometry;

public class ConstructionChangeAdapter implements ConstructionChangeListener {

	public void elementDeleted(Construction construction, PGElement deleted,
			String oldlabel) {
	}

	public void constructionChanged(Construction construction) {
	}

	public void labelChanged(Construction construction) {
	}

	public void elementAdded(Construction construction, PGElement pge) {
	}

}
