/*
 * Records a "Fetch" entry in the undo history for a Euclidean port. The port's state is captured
 * once and used as both the before and after state. Assignments are committed before the change is
 * recorded. The port must be a EuclideanPort or the cast fails.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PortStateChange;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.EuclideanPortState;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * parallel transport of a port.
 */
@Application
public class Fetch extends CindyAction {

    public Fetch() {
    }

    /**
     * performs the action
     */
    @Override
    public final void perform(final ViewPort port, final boolean shifted) {
        EuclideanPortState state = new EuclideanPortState((EuclideanPort) port);
        PortStateChange ce = new PortStateChange(state,
            state, port, port, "Fetch");
        ((EuclideanPort) port).getDockingStrategies();
        this.dispatcher.getAssignments().commit();
        this.dispatcher.undoManager.record(ce);
    }

}
