/*
 * Reports two flags for an item: whether it is selected and whether it is highlighted.
 */
package de.telnetec.api;

public interface Selection {
    public boolean isSelected();
    public boolean isHighlight();
}
