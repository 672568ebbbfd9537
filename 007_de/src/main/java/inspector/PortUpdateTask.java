/*
 * Points the inspector at the graph of a newly added workspace, or at no graph when the workspace
 * is null. Listeners are removed from the previous graph only when the graph changes. They are
 * then registered on the current graph, with the selection listener added only when an algorithm
 * is set.
 */
package inspector;

import de.telnetec.controls.Workspace;

class PortUpdateTask extends GuiTask {
  
  final Workspace controls;
  final PortListener owner;
  
  PortUpdateTask(PortListener owner, Workspace controls) {
    this.owner = owner; this.controls = controls;
  }
  
  @Override
  public void run() {
    de.telnetec.ports.Dispatcher newGraph;
    if (controls != null) {
      newGraph = controls.getDispatcher();
    } else {
      newGraph = null;
    }
    // Identity comparison: the same dispatcher leaves currentGraph as it is and skips the removal.
    if (newGraph != owner.owner.currentGraph) {
      if (owner.owner.currentGraph != null) {
        owner.owner.currentGraph.removeAlgorithmListener(owner.owner.algorithmListener);
        if (owner.owner.algorithm != null) {
          owner.owner.currentGraph.kernel.removeKernelListener(owner.owner.selectionListener);
        }
      }
      owner.owner.currentGraph = newGraph;
    }
    // Runs even when the graph did not change, so the listeners are registered again on the same
    // graph.
    if (owner.owner.currentGraph != null) {
      owner.owner.currentGraph.addAlgorithmListener(owner.owner.algorithmListener);
      if (owner.owner.algorithm != null) {
        owner.owner.currentGraph.kernel.addKernelListener(owner.owner.selectionListener);
      }
    }
  }
}
