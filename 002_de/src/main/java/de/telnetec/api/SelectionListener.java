/*
 * Listener for selection changes. Both callbacks receive the current selection, the previous
 * selection and the elements that were added.
 */
package de.telnetec.api;

import de.telnetec.geometry.PGElement;

import java.util.Collection;
import java.util.EventListener;

public interface SelectionListener extends EventListener {
    public void selectionEvent(Collection<PGElement> selection, Collection<PGElement> oldSelection, Collection<PGElement> added);

    public void selectionCleared(Collection<PGElement> selection, Collection<PGElement> oldSelection, Collection<PGElement> added);
}
