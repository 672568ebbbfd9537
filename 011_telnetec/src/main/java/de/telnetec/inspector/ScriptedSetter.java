package de.telnetec.inspector;

import de.telnetec.algorithms.AlgorithmInterface;
import de.telnetec.controls.Settings;
import de.telnetec.ports.AlgorithmPort;

/**
 * Setter for a property of the top-level element, with some additional
 * script-code.
 */
public class ScriptedSetter extends PropertySetter {
  private String script;

  /**
   * @param category
   * @param section
   * @param order
   * @param key
   * @param property
   * @param script
   */
  public ScriptedSetter(int category, int section, int order, String key,
      String property, String script) {
    super(category, section, order, key, property);
    this.script = script;
  }

  @Override
  protected String buildSetter(AlgorithmPort port, String nv,
      ConstructionElement elem) {
    // The new value is held in tmpval first, so the added script can read or replace it before it
    // reaches the first output's property.
    String sSet = "tmpval = " + nv + ";";
    // The cinderella.scriptmagic setting defaults to true. When it is false, the script is left
    // out and the value is assigned unchanged.
    if (Settings.getBoolean("cinderella.scriptmagic", true))
      sSet += script;
    sSet += ((AlgorithmInterface) elem).getOutputs()[0].name + "." + property + "= tmpval;";
    return sSet;
  }
}
