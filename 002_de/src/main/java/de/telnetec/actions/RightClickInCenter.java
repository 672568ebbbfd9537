/*
 * Simulates a right click at the centre of the current port by sending one press and one release
 * to the dispatcher's mouse listener.
 */
package de.telnetec.actions;

import de.telnetec.ports.CindyMouseListener;
import de.telnetec.ports.GenericListener;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.OS;

import java.awt.event.MouseEvent;

public class RightClickInCenter extends Action {

    public void doIt(final ViewPort curPort, boolean shiftdown) {
        // Integer halves of the size; a 401 by 300 port gives the point 200,150.
        final int x=curPort.getWidth()/2;
        final int y=curPort.getHeight()/2;
        final CindyMouseListener cl=GenericListener.getListener(dispatcher);
        // The same event, with button-3 modifier and click count 1, is used for both the press and
        // the release.
        final MouseEvent ev=new MouseEvent(curPort, 0, System.currentTimeMillis(), OS.BUTTON3_MASK, x, y, 1, false);
        cl.mousePressed(ev);
        cl.mouseReleased(ev);
    }
}
