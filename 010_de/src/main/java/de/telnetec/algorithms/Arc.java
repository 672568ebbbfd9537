/*
 * Defines a circular arc through three points, building on the circle computation of CircleBy3,
 * with one ArcElement child whose circle is kept as circleRef. setParents copies the parents,
 * reads the Euclidean axes and the three point vectors, and passes the vectors to an existing
 * child. createChildren also passes them when setParents has already run, so either call order
 * leaves the arc with its three points.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ArcElement;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Port;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public class Arc extends CircleBy3 implements Definable {

    @Override
    public void setParents(PGElement[] parents) {
        this.parents = parents.clone();

        try {
            firstAxis = ((Euclidean) basis).firstAxis();
            secondAxis = ((Euclidean) basis).secondAxis();

            firstPoint = ((PGPoint) this.parents[0]).vec;
            secondPoint = ((PGPoint) this.parents[1]).vec;
            thirdPoint = ((PGPoint) this.parents[2]).vec;

            if (children != null && children[0] != null) {
                ((ArcElement) children[0]).first = firstPoint;
                ((ArcElement) children[0]).second = secondPoint;
                ((ArcElement) children[0]).third = thirdPoint;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public PGElement[] createChildren(Port port) {
        children = new PGElement[1];
        children[0] = new ArcElement(port);

        circleRef = ((ArcElement) children[0]).circle;
        children[0].algorithm = this;
        // The euclidean flag is true only when the basis class is exactly Euclidean, not a
        // subclass of it.
        if (getBasis() != null)
            ((ArcElement) children[0]).euclidean = getBasis().getClass() ==
                Euclidean.class;
        if (firstPoint != null) {
            ((ArcElement) children[0]).first = firstPoint;
            ((ArcElement) children[0]).second = secondPoint;
            ((ArcElement) children[0]).third = thirdPoint;
        }
        return children;
    }

    /**
     * Adds no listeners for the element.
     */
    @Override
    public void collectListeners(Vector<Listener> listeners, PGElement element) {

    }
}
