/*
 * Command that closes one window of a document. It notifies listeners and unregisters the
 * dispatcher from the repaint notifier. It then detaches the window's view from the dispatcher,
 * drops the window from the application's list and schedules the close.
 */
package de.telnetec;

import app.editor.Command;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.ports.Dispatcher;

class ViewPortRemover extends Command {
  @Override
  public boolean matches(Object who) {
// Matches, by identity, only the dispatcher it was built for.
return ( this.port == who );
    }
  
  @Override
  public void execute() {
    this.application.fireWindowClosed(this.entry);
    
    System.out.println("unregistering ViewPort " + this.port);
    Dispatcher.repaintNotifier.unregister(this.port);
    
    this.port.removePort(this.entry.getWindow());
    this.application.windows.remove(this.entry.getController());
    this.application.closeWindowLater(this.entry, true);
  }
  
  public ViewPortRemover(Application application, ApplicationWindow wf, Dispatcher dispatcher) {
        super();
	this.application= application;
    this.entry= wf;
    this.port= dispatcher;
  }
  
  private final ApplicationWindow entry;
  
  private final Dispatcher port;
  
  final Application application;
}
