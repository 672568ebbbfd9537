/*
 * Calls quit on the ElementVector instance, ignoring the port and shift flag.
 */
package de.telnetec.actions;

import de.telnetec.ElementVector;
import de.telnetec.ports.ViewPort;

public class Quit extends CindyAction {

    public void perform(ViewPort vp, boolean shift) {
	ElementVector.getInstance().quit();
    }
}
