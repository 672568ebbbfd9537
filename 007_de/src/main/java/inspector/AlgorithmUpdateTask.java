/*
 * Swaps the inspector's active algorithm on the GUI thread. The old algorithm is dropped as an
 * inspectee and its selection listener detached before the new one is attached, so at most one
 * algorithm is inspected at a time.
 */
package inspector;

import de.telnetec.api.visage.GraphAlgorithm;

class AlgorithmUpdateTask extends GuiTask {
  final GraphAlgorithm algorithm;
  final AlgorithmListener owner;
  
  AlgorithmUpdateTask(AlgorithmListener owner, GraphAlgorithm algorithm) {
    this.owner = owner; this.algorithm = algorithm;
  }
  
  @Override
  public void run() {
    // Both branches use currentGraph.kernel, so this task assumes a graph is set whenever an
    // algorithm is present.
    if (owner.owner.algorithm != null) {
      owner.owner.removeInspectee(owner.owner.algorithm);
      owner.owner.currentGraph.kernel.removeKernelListener(owner.owner.selectionListener);
      owner.owner.refresh();
    }
    // A null algorithm is allowed; it leaves the inspector with no algorithm and no selection
    // listener.
    owner.owner.algorithm = algorithm;
    if (owner.owner.algorithm != null) {
      owner.owner.addInspectee(owner.owner.algorithm);
      owner.owner.currentGraph.kernel.addKernelListener(owner.owner.selectionListener);
      owner.owner.refresh();
    }
  }
}
