package de.telnetec.ports;

import de.telnetec.math.Matrix;

import matrix.RestoreListener;
import matrix.StateSnapshot;

/**
 * Saved orientation and mode of a spherical port.
 */
public class SphericalPortState implements StateSnapshot, RestoreListener {

    /**
     * The orientation is copied into this snapshot's own Matrix, which is never replaced, not kept
     * as a reference to the port's matrix.
     */
    private Matrix savedCoords = new Matrix();

    private int savedMode;

    private SphericalPort port;

    /**
     * Used by createEmpty. port stays null until store runs, so calling restored before store
     * throws NullPointerException.
     */
    public SphericalPortState() {
    }

    public SphericalPortState(SphericalPort port) {
        store(port);
    }

    /**
     * Saves the orientation and mode of the port.
     * @param o A SphericalPort object.
     */
    @Override
    public void store(Object o) {
        SphericalPort sp = (SphericalPort) o;
        this.port = sp;
        savedCoords.assign(sp.view.orientation);
        savedMode = sp.mode.get();

    }

    /**
     * Whatever o is, it must be a SphericalPort object.
     * @param o
     */
    @Override
    public void restore(Object o) {
        // The port passed here is not remembered. restored refreshes the port from the last store.
        SphericalPort sp = (SphericalPort) o;
        sp.view.orientation.assign(savedCoords);
        sp.mode.set(savedMode);
    }

    @Override
    public boolean matches(Object o) {
        // Throws ClassCastException unless o is a SphericalPort. Both orientation and mode must
        // match.
        SphericalPort sp = (SphericalPort) o;
        if (sp.view.orientation.sameAs(savedCoords)
            && sp.mode.get()
            == savedMode) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public StateSnapshot createEmpty() {
        return new SphericalPortState();
    }

    @Override
    public boolean restored() {
        port.refresh();
        return true;
    }
}
