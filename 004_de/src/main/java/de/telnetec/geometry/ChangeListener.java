package de.telnetec.geometry;

import app.export.ConstructionState;

import java.util.ArrayList;

/**
 * An interface for listeners to construction state changes.
 */
public interface ChangeListener {
    /**
     * An empty list of length 0.
     */
    ArrayList EMPTY_LIST = new ArrayList(0);

    /**
     * EMPTY_LIST is one shared mutable list; adding to it changes it for every user.
     */
    public void onStateChanged(ConstructionState geometry, boolean modified);
}
