/*
 * Opens a context menu for whatever lies under the mouse in a view port. Press and release both
 * check the platform popup trigger, because some platforms report it on press and others on
 * release. If a release arrives while no trigger has been seen, the mode starts treating plain
 * presses as triggers too. showContextMenu builds the menu from the hot elements at the cursor and
 * shows it on the AWT thread. select clears both flags so detection starts over.
 */
package de.telnetec.modes;

import de.telnetec.controls.Intl;
import de.telnetec.controls.Preferences;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortElement;
import de.telnetec.ports.ViewPortElementVector;
import de.telnetec.toolkit.Tools;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class PopupMenuMode extends Mode {

    /**
     * Set once any real popup trigger has been seen; while true, an untriggered release no longer
     * opens a menu.
     */
    private boolean popupTriggerDetected = false;
    /**
     * Turned on by the first untriggered release; from then on every press opens the menu.
     */
    private boolean fakePopupTrigger = false;

    public void mousePressed(MouseEvent e, Vec v, final ViewPort fromPort) {
        if (fakePopupTrigger || e.isPopupTrigger()) {
            popupTriggerDetected = true;
            showContextMenu(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e, Vec v, ViewPort port) {
        if (e.isPopupTrigger()) {
            popupTriggerDetected = true;
            showContextMenu(e);
        } else if (!popupTriggerDetected) {
            // platform never reported a popup trigger: treat plain clicks as triggers from now on
            fakePopupTrigger = true;
            showContextMenu(e);
        }
    }

    /**
     * The event source must be a ViewPort, because it is cast and used as the port to query for
     * elements and menus.
     */
    private void showContextMenu(MouseEvent e) {
        final ViewPort fromPort = (ViewPort) e.getSource();
        
        final int x = e.getX();
        final int y = e.getY();
        ViewPort port = fromPort;

        ViewPortElementVector vpes = new ViewPortElementVector();
        port.addHotAllPlanes(vpes, x,y);

        final int size = vpes.size();
        JPopupMenu menu;
        // Several candidates give one submenu per element, plus an inspect menu when not running
        // as an applet.
        if (size > 1) {
            menu = new JPopupMenu(Intl.getMenuname("whichObject"));

            for (int i = 0; i < size; i++) {
                ViewPortElement vp = vpes.elementAt(i);
                JMenu jm = new JMenu("aaa");
                vp.fillPopupMenu(jm, dispatcher);
                menu.add(jm);
            }
            if (!Preferences.isApplet()) {
                ViewPortElement.addInspectMenu(dispatcher, menu, vpes.getIdeas(), port);
            }
        } else if (size == 1) {
            ViewPortElement vp = vpes.elementAt(0);
            JMenu jm = new JMenu();
            menu = new JPopupMenu();
            vp.fillPopupMenu(jm, dispatcher);
            if (Preferences.getBoolean("cinderella.showtitleonpopup")) {
                menu.add(new JLabel(jm.getName()));
                menu.addSeparator();
            }
            Tools.fillPopupWithMenu(menu,jm);
        } else {
            // When nothing is hit, the port supplies its own menu; if that is null, nothing is
            // shown.
            menu = port.getPopupMenu(dispatcher);
        }

        if (menu != null) {
            Tools.owner(port).add(menu);

            final JPopupMenu menu2 = menu;
            // Showing is deferred to the AWT thread, and the port-relative coordinates are
            // converted to the owner's.
            Tools.runInAWTThread(new Runnable() {
                public void run() {
                    menu2.show(Tools.owner(port), Tools.relX(port, x), Tools.relY(port, y));
                }
            });
        }
    }

    public void select() {
        fakePopupTrigger = popupTriggerDetected = false;
    }

}
