/*
 * Creates a child window and attaches a listener that removes it from the console port's
 * construction on close. Then adds the window to that construction.
 */
package de.telnetec.actions;

import de.telnetec.ports.ChildWindow;

final class OpenConsoleTask implements Runnable
{
    OpenConsoleTask(OpenConsole parent)            { console = parent; }
  
    public final void run() {
        ChildWindow window = new ChildWindow();
        window.attachWindowListener(new ConsoleWindowListener(this, window));
        console.port.construction.addWindow(window);
    }
  
    final OpenConsole console;
    
}
