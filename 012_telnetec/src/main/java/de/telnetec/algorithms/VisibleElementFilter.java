package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.HitTester;

/** A filter for selectable elements. */

class VisibleElementFilter extends HitTester {
    /**
     * Test if an element is selectable.
     * 
     * @param e the element to test
     * @return true if it is selectable
     */
    @Override
    public boolean isSelectable(PGElement e) {
        // Only the hidden flag is tested; visibility and definedness are not.
        return !e.hidden;
    }
}
