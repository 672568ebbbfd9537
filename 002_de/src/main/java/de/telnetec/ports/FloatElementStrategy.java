package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Construction;
import de.telnetec.math.Vec;

/**
 * creates a DockingStrategy, that docks a DockAbleElement to the background rather than on
 * the screen. Therefore the delta Values are set Zero and the Docking is set to none.
 * @see DockableViewPortElement
 */
public class FloatElementStrategy extends DockingStrategy {

    /**
     * Lazily created shared instance; the class holds no per-element state.
     */
    private static FloatElementStrategy instance = null;

    public static FloatElementStrategy getUniqueInstance() {
        if (instance == null)
            instance = new FloatElementStrategy();
        return instance;
    }

    private FloatElementStrategy() {

    }

    @Override
	public boolean dock(AbstractDockablePG p, DockableViewPortElement vpe, int px, int py, Vec newCoord, Construction c, ViewPort po) {
        // Detaches the element and stores newCoord as its floating position. Zero delta puts the
        // reference point exactly on that coordinate. It always succeeds.
        p.setDocking(AbstractDockablePG.FLOATING);
        p.setDockedTo(null);
        p.setFloatingCoord(newCoord);

        p.delta.setLocation(0, 0);
        return true;
    }
    
    @Override
    public void applyStrategy(DockableViewPortElement element) {
    	// Recomputed from world coordinates on each call, so the element follows panning and
    	// zooming.
    	element.viewport.toPoint(element.getDockableIdea().floatingCoord,element.referencePoint);
    }
}
