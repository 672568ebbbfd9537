/*
 * On close, removes the sheet's child window from the port construction where OpenSheetTask added
 * it, then hides and disposes the closing window.
 */
package de.telnetec.actions;

import de.telnetec.ports.ChildWindow;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SheetWindowListener extends WindowAdapter
{
    SheetWindowListener(OpenSheetTask parent, ChildWindow window) { 
        this.task   = parent; 
        this.window = window; 
    }
  
    public final void windowClosing(WindowEvent e) {
        task.sheet.port.construction.removeWindow(window);
        e.getWindow().setVisible(false); 
        e.getWindow().dispose(); 
    }
  
    private OpenSheetTask    task;
    private ChildWindow  window;

}
