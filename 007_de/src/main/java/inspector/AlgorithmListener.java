/*
 * Moves graph algorithm changes onto the GUI thread by queuing an update task for the owning
 * inspector, so the listener itself changes no state.
 */
package inspector;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.ports.AlgorithmChangeListener;

class AlgorithmListener implements AlgorithmChangeListener {
  final GainInspector owner;
  AlgorithmListener(GainInspector owner) { this.owner = owner; }
  
  public void onAlgorithmChanged(GraphAlgorithm algorithm) {
    de.telnetec.toolkit.Dispatcher.invokeLater(new AlgorithmUpdateTask(this, algorithm));    
    
  }
}
