/*
 * Shows a popup menu over the port's component when run, turning the stored port x and y into the
 * positions it needs through PortUtils. As a Runnable it can be queued and run later.
 */
package de.telnetec.modes;

import common.PortUtils;

import de.telnetec.ports.PortView;

import javax.swing.JPopupMenu;

class PopupShowRunnable implements Runnable {
    final JPopupMenu menu;
    final PortView port;
    final int x;
    final int y;
    final PopupMenuMode mode;

    PopupShowRunnable(PopupMenuMode mode, JPopupMenu menu, PortView port, int x, int y) {
        this.mode = mode;
        this.menu = menu;
        this.port = port;
        this.x = x;
        this.y = y;
    }

    public void run() {
        menu.show(PortUtils.getComponent(port),
                  PortUtils.getScreenX(port, x),
                  PortUtils.getScreenY(port, y));
    }
}
