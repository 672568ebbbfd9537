/*
 * Reacts only to workspaces being added, queuing a graph update on the GUI thread; selection
 * events are ignored.
 */
package inspector;

import de.telnetec.controls.Workspace;
import de.telnetec.ports.ControlListener;

class PortListener implements ControlListener {
  final GainInspector owner;
  PortListener(GainInspector owner) { this.owner = owner; }
  
  public void onControlAdded(Workspace c) {
    de.telnetec.toolkit.Dispatcher.invokeLater(new PortUpdateTask(this, c));
  }

  public void onControlSelected(Workspace c) {}

  public void onControlDeselected(Workspace c) {}
  
}
