/*
 * Sets a spherical port's transformation back to the identity and records an undo entry for the
 * change.
 */
package de.telnetec.actions;

import de.telnetec.geometry.UndoAssignment;
import de.telnetec.ports.SpTransRestorer;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.ViewPort;

public class ResetSpherical extends Action {

    /** resets the spherical transformation to the identity, undoably */
    public void doIt(ViewPort myPort, boolean shiftdown) {
        // The cast needs a SphericalPort, and any other port type throws ClassCastException. The
        // restorer and undo entry are built before the map is changed.
        SpTransRestorer restorer=new SpTransRestorer((SphericalPort)myPort);
        UndoAssignment undo=new UndoAssignment(restorer, restorer, myPort, myPort, "SpReset");
        ((SphericalPort)myPort).strans.map.unit();
        // Recalculation comes first, then traces, and the undo entry is added last.
        myPort.forceRecalc();
        myPort.recalcTraces();
        dispatcher.undoManager.addUndo(undo);

    }
}
