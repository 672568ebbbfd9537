/*
 * On close, removes the console's child window from the port construction that OpenConsoleTask
 * added it to, then hides and disposes the closing window.
 */
package de.telnetec.actions;

import de.telnetec.ports.ChildWindow;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ConsoleWindowListener extends WindowAdapter
{
    ConsoleWindowListener(OpenConsoleTask parent, ChildWindow window) { 
        this.task   = parent; 
        this.window = window; 
    }
  
    public final void windowClosing(WindowEvent e) {
        // Removes the window captured at construction, not the event's source window.
        task.console.port.construction.removeWindow(window);
        ((Window)e.getSource()).setVisible(false); 
        ((Window)e.getSource()).dispose(); 
    }
  
    private OpenConsoleTask    task;
    private ChildWindow  window;

}
