/*
 * Passes the request to the dispatcher's deleteSelected, ignoring port and shift.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;

/** 
deletes the selected elements.
*/
public class Delete extends CindyAction {

    public void perform(ViewPort vp, boolean shift) {
        dispatcher.deleteSelected();
    }

}
