/*
 * Selection mode that forwards each changed selection to the inherited exercise; register and
 * unregister dispatch start and stop listeners wrapping this mode through the shared port
 * dispatcher.
 */
package de.telnetec.modes;

import de.telnetec.api.SelectionListener;
import de.telnetec.ports.PortRegistry;

import java.util.Collection;

public class SelectForExercise extends Move implements SelectionListener {

    @Override
    public void register() {

        PortRegistry.dispatcher.dispatch(new ExerciseStartListener(this));

    }

    @Override
    public void unregister() {
        PortRegistry.dispatcher.dispatch(new ExerciseStopListener(this));
    }

    public void selectionChanged(Collection selection, Collection added, Collection removed) {
        System.out.println("selection = " + selection);
        exercise.setSelection(selection);
    }

    /**
     * Empty, so selections routed here are dropped.
     */
    public void ignoreSelection(Collection selection, Collection added, Collection removed) {

    }

}
