package de.telnetec.algorithms;

import de.telnetec.geometry.ElementManager;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.HitTester;
import de.telnetec.ports.Kernel;
import de.telnetec.ports.Snapper;
import de.telnetec.ports.View;

import java.awt.Point;
import java.util.ArrayList;

/**
 * <P>An algorithm for creating new points. Handles proximity
 * constraints and offers several snapping possibilities.</P>
 * 
 */
public final class PointAlgorithm extends AbstractAlgorithm implements InteractiveAlgorithm {

    /** the element created by this algorithm */
    private de.telnetec.geometry.PointElement pointElement;
    
    /** 
     * the object of reference to which the element should 
     * stay close to */
    private View view;
    
    /** the mouse position on the screen */
    private Point screenPoint = new Point();
    
    /** 
     * marks the candidates
     */
    private ElementManager selectionContext;

    /** 
     * the elements near the mouse position
     */
    private ArrayList candidates = new ArrayList();

    /**
     * Lets only non-hidden elements through by default; setFilter replaces it.
     */
    HitTester filter = new SharedVisibleFilter();
    
    /** was one of the elements inspected by this AP below the mouse? */
    private boolean found;

    /**
     * Receives the snapped position before it is copied into the point.
     */
    private Vec resultVec = new Vec(0, 0, 0);

    /**
     * Allow algorithm users to select a different filter. The default
     * only provides non-hidden elements.
     * 
     * @see de.telnetec.ports.HitTester
     */
    public void setFilter(HitTester filter) {
        this.filter = filter;
    }

    public void addCandidate(PGElement e) {
        // setView must have been called first.
        candidates.add(view.toCandidate(e));
    }

    public void setView(View view) {
        this.view = view;
    }

    public boolean isFound() {
        return found;
    }

    public PGElement[] createElements(Kernel kernel) {
        // Must run before moveTo, compute or the pick methods, since they use pointElement.
        elements = new PGElement[] { new de.telnetec.geometry.PointElement(kernel)};
        elements[0].algorithm = this;
        pointElement = (de.telnetec.geometry.PointElement)elements[0];
        return elements;
    }

    public void moveTo(Vec v) {
        pointElement.coordinates.assign(v);
    }

    /**
     * Needs setView and setSelectionContext first. Old candidates are unmarked before the list is
     * cleared, so no marks stay behind. The point is then moved to the snapped position, and found
     * tells whether a snap target was hit.
     */
    public void compute() {
        view.toScreen(pointElement.coordinates, screenPoint);
        
        selectionContext.unmark(candidates);
        candidates.clear();
        view.collectElements(candidates, filter, screenPoint.x,
                screenPoint.y);
        selectionContext.mark(candidates);
        
        found = Snapper.snap(candidates,
                pointElement.coordinates, resultVec);
            
        pointElement.coordinates.assign(resultVec);
    }
    
    public boolean hasSnapTarget() {

        return Snapper.findPoint(candidates) != null;
    }

    public de.telnetec.geometry.PointElement findBestCandidate() {
        // Unmarks the candidates but keeps the list.
        selectionContext.unmark(candidates);

        return Snapper.findPoint(candidates);
        
    }

    /**
     * Unlike peekElement, this clears the candidate marks after creating the point.
     */
    public PGElement pickElement(de.telnetec.geometry.Container sc) {
        PGElement picked = pointElement.construction.factory.
            createPoint(candidates, pointElement.coordinates, sc);
        selectionContext.unmark(candidates);
        return picked;
    }

    public PGElement peekElement(de.telnetec.geometry.Container sc) {
        return pointElement.construction.factory.
            createPoint(candidates, pointElement.coordinates, sc);
    }

    public PGElement pickRestricted(de.telnetec.geometry.Container sc) {
        PGElement result = pointElement.construction.factory.
        createRestrictedPoint(container, pointElement.coordinates);
        selectionContext.unmark(candidates);
        return result;
    }

    public void setSelectionContext(Kernel kernel) {
        selectionContext = kernel.elementManager;
    }

    public void clearCandidates() {
        selectionContext.unmark(candidates);
    }
    
}
