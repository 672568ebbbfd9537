/*
 * On a close request, it unregisters the sheet tool window from the kernel's port manager, reached
 * through the opener, and then hides and disposes the closing window.
 */
package de.telnetec.actions;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import de.telnetec.ports.ToolWindow;

class SheetWindowListener extends WindowAdapter {
    final ToolWindow port;
    final SheetOpener owner;
    
    SheetWindowListener(SheetOpener owner,ToolWindow port2) {
        super();
        port=port2;
        this.owner=owner;
    }

    @Override    
    public void windowClosing(WindowEvent x) {
        owner.owner.kernel.portManager.remove(port);
        x.getWindow().setVisible(false);
        x.getWindow().dispose();                
    }
}
