package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.HitTester;

class SharedVisibleFilter extends HitTester {

    /**
     * One shared instance through getInstance.
     */
    static HitTester instance = new SharedVisibleFilter();
    
    public static HitTester getInstance() {
        return instance;
    }
    
    /**
     * Protected, so the package and subclasses can still create more instances.
     */
    protected SharedVisibleFilter() {
    }
    
    /**
     * Test if an element is selectable.
     * 
     * @param e the element to test
     * @return true if it is selectable
     */
    @Override
    public boolean isSelectable(PGElement e) {
        return !e.hidden;
    }
}
