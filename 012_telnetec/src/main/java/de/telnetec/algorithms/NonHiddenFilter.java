package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.HitTester;

class NonHiddenFilter extends HitTester {

    /**
     * Test if an element is selectable.
     * 
     * @param e the element to test
     * @return true if it is selectable
     */
    @Override
    public boolean isSelectable(PGElement e) {
        // Same test as VisibleElementFilter: only the hidden flag decides.
        return !e.hidden;
    }
}
