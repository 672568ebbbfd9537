/*
 * Base class for viewport elements whose idea can be docked. recalc lets the idea's docking
 * strategy place referencePoint, and needsRecalc also asks for recomputation when the element it
 * is docked to has changed.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Point2D;

/**
 * stellt Schnittstelle fuer Objekte im Viewport bereit, die an einen Punkt angedockt werden koennen
 */
public abstract class DockableViewPortElement extends ViewPortElement {

    protected Point2D referencePoint = new Point2D();

    private int serialNumberOfDocker = 0;

    public DockableViewPortElement(PGElement pga,
				   ViewPort a){
	super(pga,a);
    }

    public int getDefaultPlane() {
	return 3;
    }

    public boolean needsRecalc() {

	AbstractDockablePG myTxt=(AbstractDockablePG)idea;
	boolean ret = super.needsRecalc();
	if (myTxt.getDockedTo() != null) {
	    ret = ret || myTxt.getDockedTo().needsRecalcFor(serialNumberOfDocker);
	    // The docker's algorithm serial number is stored on each call, even when super already
	    // asked for a recalc, so the next check compares against the newest number.
	    serialNumberOfDocker = myTxt.getDockedTo().algorithm.getSerialNumber();
	}
	return ret;
    }
    
    public void recalc() {
	AbstractDockablePG myTxt=(AbstractDockablePG)idea;
	valid= myTxt.valid;

	DockingStrategy dockingStrategy=myTxt.getDockingStrategy();

	if (dockingStrategy != null)
	    dockingStrategy.applyStrategy(this);
    }

    abstract int getHeight();
    abstract int getWidth();

    public Point2D getReferencePoint(int x,int y) {
	return referencePoint;
    }

    public AbstractDockablePG getDockableIdea() {
	return (AbstractDockablePG)idea;
    }
}
