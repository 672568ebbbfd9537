/*
 * Increases the number of mesh lines in a Euclidean port's view; the port passed in must be a
 * EuclideanPort.
 */
package de.telnetec.actions;

import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * more mesh lines
 */
@Application
public class MoreMesh extends CindyAction {

    public MoreMesh() {
    }

    /**
     * performs the action
     */
    @Override
    public final void perform(final ViewPort p, final boolean shifted) {

        ((EuclideanPort) p).view.increaseMesh();

    }

}
