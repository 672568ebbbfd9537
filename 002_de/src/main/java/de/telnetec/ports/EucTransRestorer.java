/*
 * Undo snapshot of a EuclideanPort's view transform: save records origin x, origin y and scale and
 * remembers the port, restore writes the three values back, and resembles compares them for exact
 * equality.
 */
package de.telnetec.ports;

import de.telnetec.toolkit.undo.Restorer;
import de.telnetec.toolkit.undo.UndoRefresher;

public class EucTransRestorer implements Restorer, UndoRefresher {

    private double x;
    private double y;
    private double s;

    private EuclideanPort myPort;

    public EucTransRestorer() { }

    public EucTransRestorer(EuclideanPort e) {
        save(e);
    }

    public void save(Object o) {
        EuclideanPort p = (EuclideanPort)o;
        x = p.etrans.origin.x;
        y = p.etrans.origin.y;
        s = p.etrans.scale;
        myPort = p;
    }

    public void restore(Object o) {
        EuclideanPort p = (EuclideanPort)o;
        p.etrans.origin.x = x;
        p.etrans.origin.y = y;
        p.etrans.scale = s;
    }

    public boolean resembles(Object o) {
        EuclideanPort p = (EuclideanPort)o;
        return (p.etrans.origin.x == x &&
  	            p.etrans.origin.y == y &&
  	            p.etrans.scale == s);
    }

    public Restorer newInstance() {
        return new EucTransRestorer();
    }

    /**
     * Uses the port kept by the last save, so save or the one-argument constructor must run first;
     * after a restore it recomputes the bounds and forces a recalculation.
     */
    public boolean refreshAfterUndo() {
        myPort.updateBounds();
        myPort.forceRecalc();
        return true;
    }

}
