/*
 * Builds the segment between two input points: `recalc` computes the carrying line as the cross
 * product of the endpoints and a midpoint marker `via`. `setInput` and `createOutput` may run in
 * either order, since each one links the endpoints into the `PGSegment` once both exist. `z`
 * aliases the output's coordinates, so `recalc` writes into the segment directly.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.EuclideanLike;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.VPEFilter;

public class Segment extends AbstractAlgorithm implements
    MultiAddable, AdmitsRatio, Definable {

    Vec a, b, z;

    public PGPoint ael, bel;

    Vec tmp = new Vec(0,0,0);

    private PGSegment pgSegment;
    
    public boolean admitsRatio() {
        return true;
    }

    public Vec getZero() {
        return a;
    }

    public Vec getOne() {
        return b;
    }

    public void recalc() {
        z.cross(a, b);
        // The line is marked invalid whenever either endpoint is invalid.
        z.normalizeMaxValid(a.invalid | b.invalid);
        if (geo instanceof EuclideanLike) {
            ((EuclideanLike) geo).mid(a, b, pgSegment.via);
        } else {
            // Without a Euclidean-like midpoint, `via` is the sum of both endpoints after
            // normalizing each to z=1.
            tmp.assign(a).normalizeZ();
            pgSegment.via.assign(b).normalizeZ().add(tmp).normalizeMax();
        }
    }

	public int type() {
        return 0;
	}

    
    public VPEFilter getFilterForHotElements() {
        return PointAndIntersectionFilter.getInstance();
    }
    public void setInput(PGElement[] p) {
        super.setInput(p);
        a = ((PGPoint) input[0]).coord;
        b = ((PGPoint) input[1]).coord;
        
        if(pgSegment!=null) {
            pgSegment.a = ((PGPoint) input[0]).coord;
            pgSegment.b = ((PGPoint) input[1]).coord;
        }
        ael = (PGPoint)input[0];
        bel = (PGPoint)input[1];
    }

    public PGElement[] createOutput(Dispatcher dispatcher) {
        pgSegment = new PGSegment(dispatcher);
        if(input!=null&&input.length==2) {
            pgSegment.a = ((PGPoint) input[0]).coord;
            pgSegment.b = ((PGPoint) input[1]).coord;
        }
        output = new PGElement[] { pgSegment };
        // Aliasing `z` to the output's coordinates is what lets `recalc` update the segment
        // without copying.
        z = pgSegment.coord;
        pgSegment.algorithm = this;
        return output;
    }

    /**
     * Returns 0 when more than two points are selected, 1 for exactly one, and 2 for zero or two
     * points.
     */
    public int message(PGSet p) {
        if (p.numPoints() > 2)
            return 0;
        if (p.numPoints() == 1)
            return 1;
        return 2;
    }
    public void createInput(PGSet p) {
        setInput(new PGElement[]{p.point(0), p.point(1)});
    }
    public boolean valid(PGSet p) {
        return(p.numPoints()==2);
    }
}
