package de.telnetec.geometry;

/**
 * An ElementListener implementation that does nothing.
 */
public class NoOpElementListener implements ElementListener {
    @Override
    public final void onNameChange(PGElement element, String previousName) { }

    @Override
    public void onReset() { }
}
