/*
 * Creates a child window and attaches a listener that removes it from the sheet port's
 * construction on close. Then adds the window to that construction.
 */
package de.telnetec.actions;

import de.telnetec.ports.ChildWindow;

final class OpenSheetTask implements Runnable
{
    OpenSheetTask(OpenSheet p)            { sheet = p; }
  
    public final void run() {
        ChildWindow window = new ChildWindow();
        window.attachWindowListener(new SheetWindowListener(this, window));
        sheet.port.construction.addWindow(window);
    }
  
    final OpenSheet sheet;
    
}
