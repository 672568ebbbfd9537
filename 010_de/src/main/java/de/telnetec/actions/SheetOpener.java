/*
 * Runnable that creates a tool window, attaches a close listener that unregisters it, and adds it
 * to the owning kernel's port manager.
 */
package de.telnetec.actions;

import de.telnetec.ports.ToolWindow;

class SheetOpener implements Runnable {
    final OpenSheet owner;
    
    SheetOpener(OpenSheet sh) {
        owner=sh;        
    }

    @Override
    public void run() {
        ToolWindow s = new ToolWindow();
        s.setCloseListener(new SheetWindowListener(this,s));
        owner.kernel.portManager.add(s);
    }
}
