/*
 * Runnable that creates a tool window, attaches a close listener that unregisters it, and adds it
 * to the owning kernel's port manager.
 */
package de.telnetec.actions;

import de.telnetec.ports.ToolWindow;

class ConsoleOpener implements Runnable {
    final OpenConsole owner;
    
    ConsoleOpener(OpenConsole owner) {
        this.owner=owner;
    }

    @Override
    public void run() {
        ToolWindow s = new ToolWindow();
        s.setCloseListener(new ConsoleWindowListener(this,s));
        owner.kernel.portManager.add(s);
    }
}
