/*
 * Attaches a floating element to a nearby construction element and later places it relative to
 * that element. dock asks the viewport's element list for a dockable target at the drop position
 * and, if one is found, stores it with an offset. applyStrategy converts the floating coordinate
 * to screen space and adds that offset.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

public class DockToElementStrategy extends DockingStrategy {
    private static DockToElementStrategy instance;
    private static final double MAXDIST = 30d;

    private DockToElementStrategy() {
    }

    public static DockToElementStrategy getUniqueInstance() {
	if (instance == null)
	    instance = new DockToElementStrategy();
	return instance;
    }

    public boolean dock(AbstractDockablePG pg,DockableViewPortElement vpe,int x,int y,Vec pos,Construction construction,ViewPort viewport) {
	ViewPortElement dockerVP = viewport.elements.findDockable(x,y,pg.getDockedTo(),viewport.complex,pg);

	PGElement dock = null;
	if(dockerVP != null){
		dock = dockerVP.idea;
	}
	
	if (dock != null) {
	    // Texts are reparsed only when the target changes, not on every drop over the same
	    // element.
	    boolean reparse = dock != pg.getDockedTo();

	    pg.setDocking(1);
	    pg.setDockedTo(dock);
	    pg.relpos = 0.5;
	    pg.delta.assign(dock.calculateDelta(viewport, x, y, pos));

	    if (reparse)
		construction.reparseTexts(dock);
	}

	return dock != null;
    }

    public void applyStrategy(DockableViewPortElement vpe) {
    	AbstractDockablePG pg = vpe.getDockableIdea();

	vpe.viewport.toPoint(pg.floatingCoord, vpe.referencePoint);

	vpe.referencePoint.translate(pg.delta);

	vpe.valid = pg.getDockedTo().valid && (pg.getDockedTo().real || vpe.viewport.complex);
    }

    /**
     * Docks programmatically to a point, offset pixels right and up, and also installs this
     * strategy, which the instance dock does not do.
     */
    public static void dock(AbstractDockablePG pgt, PGPoint pt, int offset) {
	pgt.setDocking(1);
	pgt.setDockingStrategy(getUniqueInstance());
	pgt.delta.setLocation(offset,-offset);
	pgt.setDockedTo(pt);
	pgt.relpos = 0.5;
    }
}
