package de.telnetec.algorithms;

import de.telnetec.geometry.ElementManager;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.HitTester;
import de.telnetec.ports.Kernel;
import de.telnetec.ports.View;

import java.awt.Point;
import java.util.ArrayList;

/**
 * <P>An algorithm for creating new line elements in a given direction.</P>
 */
public final class DirectionalPointAlgorithm extends AbstractAlgorithm implements InteractiveAlgorithm {

    /** the element created by this algorithm */
    private de.telnetec.geometry.LineElement element;
    
    /** 
     * the object of reference to which the element should 
     * stay close to */
    private View view;
    
    /** the mouse position on the screen */
    private Point screenPoint = new Point();
    
    /** 
     * set from the kernel's element manager
     */
    private ElementManager selectionContext;

    /** 
     * the candidate elements
     */
    private ArrayList candidates = new ArrayList();

    final HitTester filter = new NonHiddenFilter();

    /** was one of the elements inspected by this AP below the mouse? */
    private boolean found;

    /**
     * Used until moveTo sets a direction.
     */
    Vec direction = new Vec(0, 1, 0);

    /**
     * Set the direction for this algorithm to follow
     */
    public void moveTo(Vec direction) {
        // The given Vec is kept, not copied, so later changes by the caller change the direction.
        this.direction = direction;
    }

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

    public void placeThrough(Vec v) {
        // createElements must have run. The line passes through v along the current direction.
        element.coordinates.setThrough(v, direction);
    }

    public void compute() {
        view.toScreen(element.coordinates, screenPoint);
    }
    
    public PGElement pickElement(de.telnetec.geometry.Container sc) {
        // Uses the current line coordinates and direction.
        PGElement p = element.construction.factory.
        createPointInDirection(candidates, element.coordinates, sc, direction);
        return p;
    }

    public void setSelectionContext(Kernel kernel) {
        selectionContext = kernel.elementManager;
    }

}
