/*
 * Docks a floating element to a viewport edge or corner when it is released near one, and later
 * positions it from the stored corner and offset. dock picks the corner and writes the offset into
 * the element's delta, and applyStrategy turns that into a reference point. A single shared
 * instance is created on first use.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Construction;
import de.telnetec.math.Vec;

public class DockToCornerStrategy extends DockingStrategy {
    private static DockToCornerStrategy instance;

    public static DockToCornerStrategy getUniqueInstance() {
	if (instance == null) instance = new DockToCornerStrategy();
	return instance;
    }

    private DockToCornerStrategy() {
    }


    public boolean dock(AbstractDockablePG p, DockableViewPortElement vpe, int x,
	int y, Vec pos,Construction construction,ViewPort viewport) {
	// The left and right margins are tested before the top and bottom ones, so a drop near both a
	// side and the top edge docks to the side. Within a side, a y above half the height picks the
	// upper corner.
	int height = viewport.getHeight();
	int width = viewport.getWidth();

	// docking codes: DOCKED_UL upper left, DOCKED_UR upper right, DOCKED_LL lower left, DOCKED_LR
	// lower right
	if (x < 30) {
	    p.delta.setX(10);
	    if (y < height / 2) {
		p.setDocking(AbstractDockablePG.DOCKED_UL);
		// y is snapped to a 20-pixel grid by integer division: y 35 gives (55/20)*20 = 40.
		p.delta.setY((y + 20) / 20 * 20);
	    } else {
		p.setDocking(AbstractDockablePG.DOCKED_LL);
		// The offset is measured up from the bottom line height/20*20. For example, height 310 and
		// y 250 give -(300-260) = -40, and applyStrategy adds this to 300 again, so the element
		// stays 40 pixels above that line when the viewport is resized.
		p.delta.setY(-(height / 20 * 20 - (y + 20) / 20 * 20));
	    }
	    p.setDockedTo(null);
	    return true;
	} else if (x + 90 > width) {
	    // The offset reaches back from the right edge by the element's own width plus 10, so the
	    // element ends 10 pixels inside the edge.
	    p.delta.setX(-vpe.getWidth() - 10);

	    if (y < height / 2) {
		p.setDocking(AbstractDockablePG.DOCKED_UR);
		p.delta.setY((y + 20) / 20 * 20);
	    } else {
		p.setDocking(AbstractDockablePG.DOCKED_LR);
		p.delta.setY(-(height / 20 * 20 - (y + 20) / 20 * 20));
	    }
	    p.setDockedTo(null);
	    return true;
	} else if (y <= 40) {
	    p.delta.setY((y + 20) / 20 * 20);
	    p.setDocking(AbstractDockablePG.DOCKED_UL);
	    p.delta.setX(x);
	    p.setDockedTo(null);
	    return true;
	} else if (y + 50 >= height) {
	    p.delta.setY(-(height / 20 * 20 - (y + 20) / 20 * 20));
	    p.setDocking(AbstractDockablePG.DOCKED_LL);
	    p.delta.setX(x);
	    p.setDockedTo(null);
	    return true;
	}

	return false;
    }

    public void applyStrategy(DockableViewPortElement elem) {
	AbstractDockablePG idea = elem.getDockableIdea();
	
	switch (idea.getDocking()) {
	case 2:
	    // Cases 2 to 5 choose the base corner: the origin, the right edge at the top, the snapped
	    // bottom line, or the right edge on the snapped bottom line. Any other docking value
	    // leaves referencePoint unchanged.
	    elem.referencePoint.setLocation(0, 0);
	    elem.referencePoint.translate(idea.delta);
	    break;
	case 3:
	    elem.referencePoint.setLocation(elem.viewport.getWidth(), 0);
	    elem.referencePoint.translate(idea.delta);
	    break;
	case 4:
	    elem.referencePoint.setLocation(0,
	    				   elem.viewport.getHeight() / 20 * 20);
	    elem.referencePoint.translate(idea.delta);
	    break;
	case 5:
	    elem.referencePoint.setLocation(elem.viewport.getWidth(),
	    				   elem.viewport.getHeight() / 20 * 20);
	    elem.referencePoint.translate(idea.delta);
	    break;
	default:
	    break;
	}
    }
}
