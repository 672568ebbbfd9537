/*
 * Callbacks from a construction when elements are added or deleted, labels change, or it changes
 * generally.
 */
package de.telnetec.geometry;

public interface ConstructionChangeListener {
    public void elementDeleted(Construction c, PGElement deleted, String oldlabel);
    public void constructionChanged(Construction c);
    public void labelChanged(Construction c);

    public void elementAdded(Construction construction, PGElement pge);
}
