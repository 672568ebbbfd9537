/*
 * Selection mode that passes each changed selection to its element hint, starting and stopping
 * through listener objects dispatched on the shared port dispatcher.
 */
package de.telnetec.modes;

import de.telnetec.api.SelectionListener;
import de.telnetec.geometry.exercises.ElementHint;
import de.telnetec.ports.PortRegistry;

import java.util.Collection;

public class SelectForStep extends Move implements SelectionListener {

    ElementHint hint;

    @Override
    public void register() {

        PortRegistry.dispatcher.dispatch(new StepStartListener(this));

    }

    @Override
    public void unregister() {
        PortRegistry.dispatcher.dispatch(new StepStopListener(this));
    }

    public void selectionChanged(Collection selection, Collection added, Collection removed) {
        // hint must be assigned before any selection change arrives, otherwise this throws
        // NullPointerException.
        hint.setSelection(selection);
    }

    public void ignoreSelection(Collection selection, Collection added, Collection removed) {

    }

}
