/*
 * Builds a circle through three points using the five-point conic algorithm. The three input
 * points fill a, b and c, and d and e come from the Euclidean geometry's getI and getJ. The
 * algorithm is offered only in Euclidean geometry: message returns 7 otherwise, and valid also
 * requires it. appendConjectures records that each input point lies on the resulting circle.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.EuclideanLike;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public class CircleBy3 extends ConicBy5
        implements Definable {
    public CircleBy3() {
    }

    public void setInput(PGElement[] parents) {
        // Parents are cloned into input directly, without calling super.setInput. A failing
        // cast only prints the exception.
        this.input = parents.clone();
        try {
            this.a = ((PGPoint) this.input[0]).coord;
            this.b = ((PGPoint) this.input[1]).coord;
            this.c = ((PGPoint) this.input[2]).coord;
            // These two points do not depend on the inputs, only on the geometry, so a
            // non-Euclidean geometry fails the cast here.
            this.d = ((EuclideanLike) geo).getI();
            this.e = ((EuclideanLike) geo).getJ();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PGElement[] createOutput(Dispatcher port) {
        this.output = new PGElement[]{new PGConic(port)};
        this.conic = ((PGConic) this.output[0]).ccoord;
        this.output[0].algorithm = this;

        ((PGConic) this.output[0]).setCircleFlags(this.geo);

        return this.output;
    }

    public int message(PGSet args) {
        if (!this.geo.isEuclidean())
            return 7;
        // While fewer than three points are chosen, the next point's number is returned (1 to 3);
        // with three it returns 0.
        if (args.numPoints() < 3) {
            return args.numPoints() + 1;
        }
        return 0;
    }

    public void createInput(PGSet args) {
        PGElement e0 = args.point(0);
        PGElement e1 = args.point(1);
        PGElement e2 = args.point(2);

        setInput(new PGElement[]{e0, e1, e2});
    }

    public boolean valid(PGSet args) {
        return (args.numPoints() == 3) && (this.geo.isEuclidean());
    }

    /**
     * Records one incidence conjecture per input point, each lying on the output circle.
     */
    public void appendConjectures(Vector<Conjecture> v, PGElement element) {
        // Each conjecture gets its output on the element's dispatcher and is recalculated right
        // away, so it holds a current value when added.
        Conjecture is = new ConjectureIncident();
        is.setInput(new PGElement[]{this.input[0], this.output[0]});
        is.createOutput(element.dispatcher);
        is.recalc();
        v.addElement(is);
        is = new ConjectureIncident();
        is.setInput(new PGElement[]{this.input[1], this.output[0]});
        is.createOutput(element.dispatcher);
        is.recalc();
        v.addElement(is);
        is = new ConjectureIncident();
        is.setInput(new PGElement[]{this.input[2], this.output[0]});
        is.createOutput(element.dispatcher);
        is.recalc();
        v.addElement(is);
    }
}
