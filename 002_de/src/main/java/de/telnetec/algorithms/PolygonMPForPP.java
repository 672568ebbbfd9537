/*
 * Builds a regular star polygon from two points and two lines: `calc()` in the superclass supplies
 * the step transformation `trp`, and `recalc` applies it repeatedly starting at `b` to place the
 * vertices. Edges then join every M-th vertex, and each edge segment gets a midpoint marker `via`.
 * The vertex count n is written out and read back as one complex parameter.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.XMLArgCapable;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Collection;
import java.util.Vector;

public class PolygonMPForPP extends PolygonMP
        implements MultiAddable, AdmitsRatio, Definable {

    public void recalc() {
        calc();

        // The first vertex is the input point `b` itself, not a copy, so the whole chain follows
        // `b` as it moves.
        p[0] = b;

        // Each vertex is the previous one mapped by `trp`, so vertex i is `b` after i applications
        // of the step transformation.
        for (int i = 1; i < p.length; i++) {
            Vec vec = p[i];
            vec.assign(p[i-1]);
            vec.mul(trp).normalizeMaxValid(a.invalid|b.invalid);
        }
        
        for (int i=0;i<l.length;i++) {
            Vec vec = l[i];
            // Edge i joins vertex i to vertex i+M, both modulo N, giving the star polygon {N/M};
            // for N=5, M=2, edge 4 joins p4 to p1.
            int n1 = i % getN();
            int n2 = (i+getM()) % getN();
            vec.cross(p[n1],p[n2]);
            vec.normalizeMaxValid(a.invalid | b.invalid);

            lseg[i].a = p[n1];
            lseg[i].b = p[n2];
            
            // Outside Euclidean geometry, `via` ends up as the sum of both endpoints after
            // normalizing each to z=1.
            if (!(geo instanceof Euclidean)) {
                tmp.assign(p[n2]).normalizeZ();
                geo.perp(vec,a,lseg[i].via);
                lseg[i].via.cross(vec);
                lseg[i].via.normalizeMax();
                lseg[i].via.assign(p[n1]).normalizeZ().add(tmp).normalizeMax();
            } else {
                ((de.telnetec.geometry.Euclidean)geo).mid(lseg[i].a,lseg[i].b,lseg[i].via);
                lseg[i].via.normalizeMax();
            }
        }
        // Takes the angle between edge M and edge 0 and turns it into 2π divided by that angle.
        geo.angle(l[getM()],l[0],this.angle);
        this.angle.div(2*Math.PI).inv();
    }

    public boolean isByLines() {
        return true;
    }

    public int extraData() {
        return 1;
    }

    Complex tmpc = new Complex();

    // polymp for PP construct.
    public void readParameters(Vector x) {
        // The first parameter is a complex number whose real part is truncated to the vertex
        // count.
        tmpc.assign((Complex)x.elementAt(0));
        setN((int)tmpc.real);
    }

    public void extraParameters(Collection<XMLArgCapable> x) {
        tmpc.assign(n);
        x.add(tmpc);
    }

    public String printParameters(CindyFormatter f) {
        StringBuffer b = new StringBuffer();
        tmpc.assign(n);
        b.append(super.printParameters(f));
        b.append(";");
        b.append(tmpc.toPrintString());
        return b.toString();
    }
    
    /**
     * The input order (point, point, line, line) is fixed by position.
     */
    public void createInput(PGSet p) {
        setInput(new PGElement[]{
                    p.point(0), 
                    p.point(1), 
                    p.line(0), 
                    p.line(1)
                });
    }

}
