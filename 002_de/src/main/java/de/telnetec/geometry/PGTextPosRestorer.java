/*
 * Stores and reapplies the position state of a dockable element for undo: its floating coordinate,
 * docked-to element, docking mode, relative position and delta offset. save and restore copy the
 * values into existing Vec and Point2D objects, so the snapshot keeps its own objects. resembles
 * compares all five values, and the docked element by identity.
 */
package de.telnetec.geometry;

import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.undo.Restorer;

public class PGTextPosRestorer implements Restorer{
    public Vec coord        = new Vec(0,0,0); // floating coord
    public PGElement dockedTo  = null;
    public int docking  = 0;
    /**
     * Defaults that stay in place until save is called.
     */
    public double relpos     = 0.5;
    public Point2D delta    = new Point2D();

    public PGTextPosRestorer() {
    }

    public PGTextPosRestorer(AbstractDockablePG t) {
        save(t);
    }

    public void save(Object o) {
        AbstractDockablePG text = (AbstractDockablePG)o;
        coord.assign(text.floatingCoord);
        dockedTo = text.getDockedTo();
        docking     = text.getDocking();
        relpos      = text.relpos;
        delta.setLocation(text.delta);
    }

    public void restore(Object o) {
        AbstractDockablePG text = (AbstractDockablePG)o;
        text.floatingCoord.assign(coord);
        text.setDockedTo(dockedTo);
        text.setDocking(docking);
        text.relpos = relpos;
        text.delta.setLocation(delta);
    }

    public boolean resembles(Object o) {
        AbstractDockablePG text = (AbstractDockablePG)o;
        return
            text.floatingCoord.resembles(coord) && 
            text.getDockedTo() == dockedTo               && 
            text.getDocking() == docking             && 
            text.relpos == relpos        && 
            text.delta.equals(delta) ;
    }

    public Restorer newInstance() {
        return new PGTextPosRestorer();
    }
}
