package de.telnetec.inspector;

import de.telnetec.Application;
import de.telnetec.ports.AlgorithmPort;

/**
 * an attribute that does not describe a property, but just a possible user
 * action
 */
public class ActionAttribute extends IntParamSpec {
  public ActionAttribute(int category, int section, int order, String key) {
    super(category, section, order, key);
  }

  /**
   * executes
   * {@link ConstructionElement#setAttributeValue(Attribute, AttributeValue)}
   * when this action is chosen, and then repaints the whole construction.
   */
  @Override
  public boolean tryApply(AlgorithmPort port, AttributeValue nv,
      ConstructionElement elem) {
    // Validation and attribute errors are ignored here, so the repaint and scheduling below happen
    // whether or not the value was set.
    try {
      elem.setAttributeValue(this, nv);
    } catch (ValidationException _e) {
    } catch (AttributeException _e) {
    }

    port.view.repaint();
    Application.scheduler.schedule(port);

    // Always true, so the ordinary setter is never invoked for an action.
    return true;
  }

  @Override
  public void apply(AttributeVisitor vis, String u) {
    vis.visitAction(this);
  }

}
