package de.telnetec.toolkit;

/**
 * A panel that groups component wrappers
 */
public interface ComponentGroup extends LayoutHost {

  /**
   * Sets whether all components of the group are shown.
   * 
   * @param expanded
   * true, if all components of the group will be shown
   */
  public void setExpanded(boolean expanded);

  /**
   * Return the number of componentwrappers in the current group
   * 
   * @return The number of componenet wrappers
   */
  int getComponentCount();

  /**
   * Add a given component wrapper to the group
   * 
   * @param button
   * The wrapper to be added
   */
  void addComponent(ComponentWrapper button);

  void layoutAll();

  /** removes all elements from the panel */
  void clearAll();

}
