/*
 * On a close request, it removes the console tool window from the kernel's port manager, reached
 * through the opener, and then hides and disposes the window that raised the event.
 */
package de.telnetec.actions;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import de.telnetec.ports.ToolWindow;

class ConsoleWindowListener extends WindowAdapter {
    final ToolWindow port;
    final ConsoleOpener owner;
    
    ConsoleWindowListener(ConsoleOpener owner,ToolWindow port2) {
        super();
        port=port2;
        this.owner=owner;
    }

    @Override
    public void windowClosing(WindowEvent x) {
        owner.owner.kernel.portManager.remove(port);
        ((Window) x.getSource()).setVisible(false);
        ((Window) x.getSource()).dispose();                
    }
}
