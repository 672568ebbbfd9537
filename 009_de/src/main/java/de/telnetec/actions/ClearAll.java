/*
 * Hands the work to the dispatcher's clearAll, ignoring port and shift.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;

/** 
clears all elements.
*/
public class ClearAll extends CindyAction {

    public void perform(ViewPort vp, boolean shift) {
        dispatcher.clearAll();
    }

}
