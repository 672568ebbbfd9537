package de.telnetec.geometry;

/**
 * Listener for renamings and resets of an element.
 */
public interface ElementListener {
    public void onNameChange(PGElement e, String previousName);
    public void onReset();
}
