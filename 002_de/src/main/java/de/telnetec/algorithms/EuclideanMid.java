package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/** Bisects two points projectively.
 *  If the two points are finite, this is their euclidean midpoint;
 *  if one of them is infinite, the result is that infinite point.
 */
public class EuclideanMid extends AbstractAlgorithm {
    Vec x,y,z;

    /**
     * Scratch vector, so normalizing the second point never changes y itself.
     */
    Vec yy=new Vec(0, 0, 0);
    /**
     * An infinite input wins. Otherwise both points are scaled to z=1 and added. For example,
     * (2,0,1) and (0,4,2) give (2,0,1)+(0,2,1)=(2,2,2), which is the midpoint (1,1).
     */
    public void recalc() {
	if (x.isAlmostInfinity()) {
	    z.assign(x).normalizeMax();
	} else if (y.isAlmostInfinity()) {
	    z.assign(y).normalizeMax();
	} else {
	    z.assign(x).normalizeZ();
	    yy.assign(y).normalizeZ();
	    z.add(yy).normalizeMax();
	}
    }

    public void setInput(PGElement[] p) {
        super.setInput(p);
        // A failed cast is printed and swallowed, leaving x and y at their previous values.
        try {
          x = ((PGPoint)input[0]).coord;
          y = ((PGPoint)input[1]).coord;
        }catch(Exception e){e.printStackTrace();}
    }

    public PGElement[] createOutput(Dispatcher create) {
        output = new PGElement[1];
        output[0] = new PGPoint(create);
        z = ((PGPoint)output[0]).coord;
        output[0].algorithm = this;
        return output;
    }

    public void createInput(PGSet s) {
       setInput(new PGElement[] { s.point(0), s.point(1) });
    }

    public boolean valid(PGSet s)
    {
      if(s.numPoints()==2)
        return true;
      else
        return false;
    }
}
