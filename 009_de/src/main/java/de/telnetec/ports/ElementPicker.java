package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLabel;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Location;
import de.telnetec.math.Vec;

/**
 * AnchorStrategy that lets the user pick an arbitrary element as dock parent.
 */
public class ElementPicker extends AbstractPortHandler {    


    /**
     * Shared instance, created on the first getInstance() call.
     */
    private static ElementPicker instance;

    private ElementPicker() {}

    public static ElementPicker getInstance() {
        if (instance == null)
            instance = new ElementPicker();
        
        return instance;
    }

    /**
     * Docks the dockable to the element found at (x, y) in the view port, if any.
     * Returns true if an element was found.
     */
    public boolean handlePress(AbstractDockablePG d, DockablePort v,
                               int x, int y, Vec drawpoint, Construction ac, ViewPort vp) {

    	// When no target port is found, d is left unchanged and false is returned.
    	ElementPort3 port = vp.elements.findDockTarget(x, y, d.dockParent, vp.active, d);
    	PGElement de = null;
    	if (port != null)
    		de = port.element;

        if (de != null) {
            // Only a change of dock parent triggers refreshTexts.
            boolean changed = (de != d.dockParent);
    
            d.setDockMode(1);
            d.dockParent = de;
            
            // Dock mode 1 with ratio 0.5, the same values attach() sets.
            d.dockRatio = 0.5;

            d.dockOffset.set(de.pickPoint(vp, x, y, drawpoint));

            if (changed)
                ac.refreshTexts(de);
        }
        
        return (de != null);
        
    }
    
    public void handleDrag (
    	AbstractDockablePG d,
    	DockablePort v,
    	int x, int y,
    	Vec drawpoint, 
    	Construction ac,
    	ViewPort vp
    ) {
        Location loc = d.dockParent.pickPoint(vp, x, y, drawpoint);
        
        // Limit distance
        double dist = loc.length();
        // Longer offsets are scaled back to length 30 in the same direction. For example, (60,
        // 80), length 100, becomes (18, 24).
        if (dist > 30)
            loc.scale(30 / dist);
        
        d.dockOffset.set(loc);
    } 
    
    
     
    public void handleRelease (
    	DockablePort v)
    {
    	AbstractDockablePG d = v.getDockable();
		
        v.view.layoutManager.snapTo(d.floatingPosition, v.scratch);

        v.scratch.assign(d.dockOffset);

        // The port is active only if the parent is drawable, and the parent is either visible or
        // the view is active.
        v.active = (d.dockParent.drawable && (d.dockParent.visible || v.view.active));
    }
 
    /**
     * Convenience method. Attaches <TT>d</TT> to <TT>e</TT> with the
     * offset (<TT>offset</TT>, <TT>-offset</TT>).
     * <P>
     * Note: This does not require a view port!
     */
    public static void attach(AbstractDockablePG d, PointElement e, int offset) {
        d.setDockMode(1);
        d.setStrategy(ElementPicker.getInstance());
        d.dockOffset.set(offset, -offset);
        d.dockParent = e;
        d.dockRatio = 0.5;
    }  
    
    /**
     * Labels cannot be edited through this strategy.
     */
    public boolean allowsEdit(AbstractDockablePG dockable) {
    	return !(dockable instanceof PGLabel);
    }
}
