package de.telnetec.api;

/**
 * Main.addAlgorithm calls this once for every named output it adds.
 */
public interface LabelListener {
  /**
   * A message telling which internal name was given to an element added to the construction under a label.
   * @param label the name you chose for the element
   * @param internalName the internal name that Cinderella uses for the element
   */
  void onLabelAssigned(String label,String internalName);
}
