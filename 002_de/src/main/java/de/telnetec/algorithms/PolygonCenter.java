/*
 * Places a point at the average of a polygon's vertices. `poly` is the input polygon's own vertex
 * list, so each `recalc` sums its current vertices straight into the output point's coordinates
 * `z`.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public class PolygonCenter extends AbstractAlgorithm implements Definable {
    Vec z;
    Vec xx = new Vec(0,0,0);
    Vector poly;

    public PolygonCenter() {
    }

    public void recalc() {
        // summing the dehomogenized vertices gives the centroid in homogeneous coordinates
        z.assign(0,0,0);
        // Vertices (0,0), (2,0), (0,2) sum to (2,2,3), which is the point (2/3, 2/3); an empty
        // polygon leaves `z` at (0,0,0).
        for (int i=0; i<poly.size(); i++) {
            xx.assign(((PGPoint)(poly.elementAt(i))).coord).normalizeZ();
            z.add(xx);
        }
    }

    public void setInput(PGElement[] p) {
        super.setInput(p);
        poly = ((PGPolygon)input[0]).poly;
    }

    public void createInput(PGSet p) {
        setInput(new PGElement[] {p.polygon(0)});
    }

    public int message(PGSet p) {
        // Always code 0, whatever the selection.
        return 0;
    }

    public PGElement [] createOutput(Dispatcher disp) {
        output = new PGElement[] {
            (PGElement) new PGPoint(disp)
        };
        z = ((PGPoint)output[0]).coord;
        output[0].algorithm = this;
        return output;
    }



    public boolean valid(PGSet p) { 
        // Exactly one polygon is required.
        return p.numPolygons() == 1;
    }

}
