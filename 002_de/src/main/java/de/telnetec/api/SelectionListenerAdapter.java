/*
 * selectionEvent does nothing. selectionCleared forwards its arguments to it, so overriding
 * selectionEvent handles both callbacks.
 */
package de.telnetec.api;

import java.util.Collection;

public class SelectionListenerAdapter implements SelectionListener {

    public void selectionEvent(Collection selection, Collection oldSelection, Collection added) {
    }

    public void selectionCleared(Collection selection, Collection oldSelection, Collection added) {
        selectionEvent(selection, oldSelection, added);
    }
}
