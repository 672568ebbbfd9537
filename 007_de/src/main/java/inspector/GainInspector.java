/*
 * Attribute inspector for graph elements that follows the active workspace, its algorithm and the
 * current selection. Its three listeners share the fields below. The port listener tracks the
 * current graph, the algorithm listener swaps the algorithm, and the selection observer adds and
 * removes element inspectees.
 */
package inspector;

import de.telnetec.Application;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.math.MathObject;

import java.util.HashMap;

public class GainInspector extends AttributeInspector {

  private de.telnetec.ports.ControlListener portListener = new PortListener(this);
  de.telnetec.ports.AlgorithmChangeListener algorithmListener = new AlgorithmListener(this);
  de.telnetec.api.KernelListener selectionListener = new SelectionObserver(this);
  
  /**
   * Caches one inspectee per element, so a reselected element reuses its earlier object.
   */
  HashMap<MathObject,ElementInspectee> elementMap
    = new HashMap<MathObject,ElementInspectee>();
  
  private Application application;
  
  de.telnetec.ports.Dispatcher currentGraph;
  GraphAlgorithm algorithm;
  
  public GainInspector(Application application) {
    super(new int[] {7, 17}, "gainspector");
    this.application = application;
  }
  

  @Override
  protected void attachElementListener(InspectorControl c, InspectionTarget e, Attribute a) {
    // Each control gets its own callback bound to the element and attribute it edits.
    c.addApplyListener(new ApplyCallback(this, e, a));
  }

  @Override
  public void attachGraph() {
    // The port listener is registered before the base class attaches, so workspace notifications
    // are in place first.
    application.addControlListener(portListener);
    super.attachGraph();
  }

  @Override
  protected void detachGraph() {
    super.detachGraph();
    // The graph is cleared after the base class detaches and before the port listener is removed.
    currentGraph = null;
    application.removeControlListener(portListener);
  }
}
