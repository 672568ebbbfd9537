/*
 * Abstract policy for attaching a dockable geometry element to a viewport element; subclasses
 * implement dock and applyStrategy, while undock does nothing and getHinter returns null unless
 * overridden.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Construction;
import de.telnetec.math.Vec;

public abstract class DockingStrategy {
    public abstract boolean dock(AbstractDockablePG me, DockableViewPortElement me1,
            int cx, int cy, Vec realCoord, Construction construction, ViewPort viewPort);
    public abstract void applyStrategy(DockableViewPortElement viewPortElement);

    public void undock(AbstractDockablePG me) {}

    public Hinter getHinter(ViewPort viewPort) {
        return null;
    }
}
