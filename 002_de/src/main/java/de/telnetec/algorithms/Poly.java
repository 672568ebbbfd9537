/*
 * Builds a polygon from a sequence of points. `createOutput` puts the input point objects
 * themselves into the polygon's vertex list, so the polygon follows them without any work in
 * `recalc`. `setInput` must run before `createOutput`, because it sets the vertex count `len`.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGSet;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
   put points together to make a new polygon
**/
public class Poly extends AbstractAlgorithm implements DefinableSequence {
    private static final Logger cat = Logger.getLogger("de.telnetec.algorithms.Poly");
    private int len = 0;
   
    public Poly() {	
    }

    public void recalc() {
        // nothing to do here, already done for us.
    }

    public void setInput(PGElement[] p) {
        super.setInput(p);
        len = p.length;
    }

    public PGElement [] createOutput(Dispatcher disp) {
        output = new PGElement[] {
            (PGElement) new PGPolygon(disp)
        };
        output[0].algorithm = this;
        Vector<PGPoint> poly = ((PGPolygon)(output[0])).poly;
        poly.removeAllElements();
        // Vertices are the input points, in input order.
        for (int i=0; i<len; i++) {
            poly.addElement( ((PGPoint)input[i]) );
        }
        return output;
    }

    public void createInput(PGSet p) {
        setInput(p.convertToArray());
    }

    /**
     * Accepts only when the set has more than two elements and its first element equals `el`.
     */
    public boolean valid(PGSet p, PGElement el) { 
       	 cat.debug(p);
         return p.elementAt(0).equals(el) && p.size()>2;
    }

}
