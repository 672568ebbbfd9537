package de.telnetec.algorithms;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.VPEFilter;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortElement;

import java.awt.Point;
import java.util.ArrayList;

/**
 * The temporary point a mode drags around while the user adds points. On each recalc it looks
 * for the elements under the mouse, highlights them and snaps to them the way Hotlist does: onto
 * an existing point, a meet, an intersection, a line or a conic. On release the mode either reuses
 * the old point or installs the algorithm that the elements under the mouse define.
 */
public class TmpPoint extends AbstractAlgorithm implements TmpAlgorithm {

    private PGPoint p;
    private ViewPort port;
    private Dispatcher dispatcher;
    private VPEFilter filter = TmpElementFilter.getInstance();
    /** the elements found under the mouse by the last recalc; they are highlighted */
    private ArrayList<ViewPortElement> currentHotElements = new ArrayList<ViewPortElement>();
    /** the position given by moveTo, before snapping */
    private Vec mouse = new Vec(0, 0, 1);
    private Vec snapped = new Vec(0, 0, 0);
    private Point screen = new Point();
    private boolean movable = true;

    public PGElement[] createOutput(Dispatcher d) {
        output = new PGElement[1];
        p = new PGPoint(d);
        output[0] = p;
        output[0].algorithm = this;
        return output;
    }

    public void setViewPort(ViewPort port) {
        this.port = port;
    }

    public void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void setVPEFilter(VPEFilter filter) {
        this.filter = filter;
    }

    /**
     * Sets the mouse position; the next recalc snaps the point from there.
     */
    public void moveTo(Vec pos) {
        mouse.assign(pos);
        p.coord.assign(pos);
    }

    /**
     * Collects the elements at the mouse position in the port, highlights them instead of the
     * previous ones, and moves the point to the position they define. Without a port the point
     * stays at the mouse position.
     */
    public void recalc() {
        resetHighlight();
        currentHotElements.clear();
        if (port != null && port.toPoint(mouse, screen)) {
            port.getTopElementsAtPoint(currentHotElements, filter, screen.x, screen.y);
            if (dispatcher != null)
                dispatcher.construction.setHighlightFor(currentHotElements);
        }
        movable = Hotlist.getPosition(currentHotElements, mouse, snapped);
        p.coord.assign(snapped);
        p.coord.invalid = 0;
    }

    /**
     * Removes the highlight from the elements found by the last recalc.
     */
    public void resetHighlight() {
        if (dispatcher != null)
            dispatcher.construction.resetHighlightFor(currentHotElements);
    }

    /**
     * @return true if an existing point lies under the mouse
     */
    public boolean isOldPoint() {
        return Hotlist.getOldPoint(currentHotElements) != null;
    }

    /**
     * @return the existing point under the mouse, or null
     */
    public PGPoint getOldPoint() {
        resetHighlight();
        return Hotlist.getOldPoint(currentHotElements);
    }

    /**
     * Collects the elements under the mouse once more and builds the point algorithm that they
     * define (meet, intersection, point on line or conic, else a free point) at the position they
     * give.
     *
     * @return the output point of the new algorithm; it is not yet added to the construction
     */
    public PGElement installTrueAlgorithm(Geometry geo) {
        recalc();
        return installTrueAlgorithmLight(geo);
    }

    /**
     * Like installTrueAlgorithm, but builds from the elements as they stand, including those
     * given to addToCurrentHotElements, at the current position of the point.
     */
    public PGElement installTrueAlgorithmLight(Geometry geo) {
        resetHighlight();
        return dispatcher.hotlist.createPointAlgorithmFor(currentHotElements, p.coord, geo);
    }

    /**
     * Adds an element that is not under the mouse, for example one the mode has just added, to
     * the elements the point is built on. It needs a view of the element in the port.
     */
    public void addToCurrentHotElements(PGElement el) {
        ViewPortElement vpe = port == null ? null : port.findVPEFor(el);
        if (vpe != null && !currentHotElements.contains(vpe))
            currentHotElements.add(vpe);
    }

    /**
     * Builds a free point at the current position, whatever lies under the mouse.
     */
    public PGElement installFreePointAlg(Geometry geo) {
        resetHighlight();
        return dispatcher.hotlist.createFreePointAlgorithm(geo, p.coord);
    }

    /**
     * @return whether a point built from the elements under the mouse can still be moved
     */
    public boolean isMovable() {
        return movable;
    }
}
