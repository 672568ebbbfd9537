package de.telnetec.inspector;

import de.telnetec.algorithms.AlgorithmInterface;
import de.telnetec.ports.AlgorithmPort;

/**
 * A Setter that simply works by changing a property of the top-level element.
 */
public class PropertySetter extends ScriptedProperty {

  protected String property;

  /**
   * @param category
   * @param section
   * @param order
   * @param key
   * @param property
   */
  public PropertySetter(int category, int section, int order, String key,
      String property) {
    super(category, section, order, key);
    this.property = property;
  }

  @Override
  protected String buildSetter(AlgorithmPort port, String nv,
      ConstructionElement elem) {
    // Builds an assignment to the first output of elem. For example, output A, property size and
    // value 3 give "A.size=3". elem must be an AlgorithmInterface with at least one output.
    return ((AlgorithmInterface) elem).getOutputs()[0].name + "." + property + "=" + nv;
  }

}
