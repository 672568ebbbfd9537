/*
 * Base for visible elements that either float at a normalized coordinate or dock to another
 * element or to a corner. Each mode is handled by a shared strategy singleton.
 * setDocking(Complex...) decodes a numeric mode, picks the strategy, stores the relative position,
 * offset and target, and bumps the algorithm's serial number. writeDocking prints the matching
 * setDocking or setFloating call as text, so the state can be replayed. Swapping a strategy first
 * calls undock on the old one, and deletion clears it the same way.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DockToCornerStrategy;
import de.telnetec.ports.DockToElementStrategy;
import de.telnetec.ports.DockingStrategy;
import de.telnetec.ports.FloatElementStrategy;

import java.io.PrintWriter;

public abstract class AbstractDockablePG extends PGVisible {

    /**
     * Starts at -1, which matches none of the mode constants, until setDocking or setFloating
     * runs.
     */
    private int docking = -1;
    public static final int DOCKED = 1;
    public static final int FLOATING = 0;
    public static final int DOCKED_UL = 2;
    public static final int DOCKED_UR = 3;
    public static final int DOCKED_LL = 4;
    public static final int DOCKED_LR = 5;

    private DockingStrategy dockingStrategy;
    private PGElement dockedTo = null;

    /**
     * Offset written out by writeDocking and restored from the rx and ry arguments of setDocking.
     */
    public Point2D delta = new Point2D();

    public Vec floatingCoord = new Vec(0, 0, 0);

    private DockingInfo dockingInfo;

    /**
     * Position relative to the docking target, 0.5 by default; it is saved and restored together
     * with the docking mode.
     */
    public double relpos = 0.5;

    public AbstractDockablePG(Dispatcher d) {
        super(d);
    }

    public void setDockingInfo(DockingInfo info) {
        dockingInfo = info;
    }

    public DockingInfo getDockingInfo() {
        return dockingInfo;
    }

    @Override
    public boolean isMovable() {
        // A pinned appearance makes the element immovable.
        return !appearance.isPinned();
    }

    public void setFloatingCoord(Vec pos) {
        // The vector is assigned into the existing floatingCoord and then normalized in place by
        // normalizeMax.
        floatingCoord.assign(pos).normalizeMax();
    }

    public void writeDocking(PrintWriter out) {

        // Every mode other than FLOATING, including the initial -1, prints a setDocking call with
        // mode, relpos, delta x, delta y and dockedTo; only FLOATING prints setFloating.
        if (getDocking() != AbstractDockablePG.FLOATING)
            out.println(this + ".setDocking(" + getDocking() + "," + relpos
                    + "," + delta.getX() + "," + delta.getY() + "," + dockedTo
                    + ");");
        else
            out.println(this + ".setFloating(" + floatingCoord + ");");
    }

    public void setFloating(Vec c) {
        setFloatingCoord(c);
        setDocking(FLOATING);
        algorithm.increaseSerialNumber();
        setDockingStrategy(FloatElementStrategy.getUniqueInstance());
    }

    public void setDocking(Complex d, Complex rel, Complex rx, Complex ry,
                           StringPGPair dt) {
        // Only the real part is used, truncated to int; for example 3.0 selects DOCKED_UR and a
        // corner strategy.
        setDocking((int) d.real);
        switch (getDocking()) {
            case FLOATING:
                setDockingStrategy(FloatElementStrategy.getUniqueInstance());
                break;
            case DOCKED:
                setDockingStrategy(DockToElementStrategy.getUniqueInstance());
                break;
            case DOCKED_UL:
            case DOCKED_UR:
            case DOCKED_LL:
            case DOCKED_LR:
                setDockingStrategy(DockToCornerStrategy.getUniqueInstance());
                break;
            default:
                // An unknown code such as -1 is reported on stderr and falls back to floating, but
                // docking keeps the unknown value.
                System.err.println("Cannot set Strategy " + getDocking());
                setDockingStrategy(FloatElementStrategy.getUniqueInstance());
                break;
        }
        relpos = rel.real;
        delta.setLocation(rx.real, ry.real);
        dockedTo = dt.pge;
        // The algorithm learns the new target before the serial number is increased.
        algorithm.setDocker(dockedTo);
        algorithm.increaseSerialNumber();
    }

    public int getDocking() {
        return docking;
    }

    public void setDocking(int docking) {
        this.docking = docking;
    }

    public void setDockingStrategy(DockingStrategy strategy) {
        // The previous strategy releases this element before it is replaced; null is accepted and
        // leaves no strategy set.
        if (dockingStrategy != null)
            dockingStrategy.undock(this);
        dockingStrategy = strategy;
    }

    public DockingStrategy getDockingStrategy() {
        return dockingStrategy;
    }

    public int getPreferredWidth() {
        return 50;
    }

    @Override
    public void deleteNotifiy() {
        super.deleteNotifiy();
        setDockingStrategy(null);
    }

    public PGElement getDockedTo() {
        return dockedTo;
    }

    public void setDockedTo(PGElement dock) {
        dockedTo = dock;
        // Unlike setDocking(int), this also passes the target on to the algorithm.
        algorithm.setDocker(dock);
    }
}
