package de.telnetec.algorithms;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.util.ArrayList;

/**
 * The temporary line a mode drags around while the user adds a free line. The line goes through
 * the mouse position, orthogonal to the direction from the origin, as FreeLine places it. On
 * release the mode installs a FreeLine there.
 */
public class TmpLine extends AbstractAlgorithm implements TmpAlgorithm {

    protected PGLine line;
    protected ViewPort port;
    protected Dispatcher dispatcher;
    /** the position given by moveTo */
    protected Vec pos = new Vec(0, 0, 1);
    /** a free line does not depend on other elements */
    protected final ArrayList<PGElement> definers = new ArrayList<PGElement>(0);

    public PGElement[] createOutput(Dispatcher d) {
        output = new PGElement[1];
        line = new PGLine(d);
        output[0] = line;
        output[0].algorithm = this;
        return output;
    }

    public void setViewPort(ViewPort port) {
        this.port = port;
    }

    public void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void moveTo(Vec p) {
        pos.assign(p);
    }

    /**
     * (0,0,1) x pos x pos: for pos = (x, y, 1) this is (x, y, -(x*x+y*y)), the line through pos
     * orthogonal to the direction from the origin. At the origin it is zero.
     */
    public void recalc() {
        line.coord.assign(0, 0, 1).cross(pos).cross(pos);
        if (!line.coord.isAlmostZero())
            line.coord.normalizeMax();
        line.coord.invalid = 0;
    }

    /**
     * @return the output line of a new free line at the current position; it is not yet added
     *         to the construction
     */
    public PGElement installTrueAlgorithm(Geometry geo) {
        return dispatcher.hotlist.createLineAlgorithmFor(definers, pos, geo);
    }

    public boolean isMovable() {
        return true;
    }
}
