package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.HitTester;
import de.telnetec.ports.Kernel;
import de.telnetec.ports.View;

import java.awt.Point;
import java.util.ArrayList;

/**
 * <P>An algorithm for creating new line elements with an offset.
 * </P>
 */
public final class ConstrainedPointAlgorithm extends AbstractAlgorithm implements InteractiveAlgorithm {

    /** the element created by this algorithm */
    private de.telnetec.geometry.LineElement element;
    
    /** 
     * the object of reference to which the element should 
     * stay close to */
    private View view;
    
    /** the mouse position on the screen */
    private Point screenPoint = new Point();
    
    /** 
     * the candidate elements
     */
    private ArrayList candidates = new ArrayList();

    /**
     * Lets only non-hidden elements through.
     */
    final HitTester filter = new VisibleElementFilter();

    /** was one of the elements inspected by this AP below the mouse? */
    private boolean found;

    private Vec offset = new Vec(0, 0, 0);

    public void setView(View view) {
        this.view = view;
    }

    public boolean isFound() {
        return found;
    }


    public PGElement[] createElements(Kernel kernel) {
        elements = new PGElement[] { new de.telnetec.geometry.LineElement(kernel)};
        elements[0].algorithm = this;
        element = (de.telnetec.geometry.LineElement)elements[0];
        return elements;
    }

    public void moveTo(Vec v) {
        offset.assign(v);
        // offset keeps v for pickElement; the line coordinates are built from (0,0,1) crossed with
        // v twice.
        element.coordinates.setCoordinates(0,0,1).cross(v).cross(v);
    }

    public void compute() {
        // Only maps the line to the screen; found and candidates are left unchanged.
        view.toScreen(element.coordinates, screenPoint);
    }
    
    public PGElement pickElement(de.telnetec.geometry.Container sc) {
        // Uses the offset stored by the last moveTo.
        PGElement p = element.construction.factory.createPointWithOffset(candidates, offset, sc);
        return p;
    }

    public void setSelectionContext(Kernel kernel) {
        // nothing to do
    }

}
