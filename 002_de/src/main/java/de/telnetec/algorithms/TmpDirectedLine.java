package de.telnetec.algorithms;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * The temporary line through the mouse position in a fixed direction. The direction must be
 * Vec.e1 (horizontal) or Vec.e2 (vertical), since only those give a HorizontalLine or a
 * VerticalLine on release.
 */
public class TmpDirectedLine extends TmpLine {

    private Vec dir = Vec.e1;

    public void setDir(Vec dir) {
        this.dir = dir;
    }

    /**
     * pos x dir: for pos (2, 3, 1) and e1 (1, 0, 0) this is (0, 1, -3), the line y = 3.
     */
    public void recalc() {
        line.coord.assign(pos).cross(dir);
        if (!line.coord.isAlmostZero())
            line.coord.normalizeMax();
        line.coord.invalid = 0;
    }

    /**
     * @return the output line of a new HorizontalLine or VerticalLine through the current
     *         position, or null for any other direction
     */
    public PGElement installTrueAlgorithm(Geometry geo) {
        return dispatcher.hotlist.createDirLineAlgorithmFor(definers, pos, geo, dir);
    }
}
