package de.telnetec.toolkit.flowmenu;

/**
 * Listener for region changes of a menu circle.
 */
public interface MenuCircleListener {

  /**
   * Called when the cursor moves from one region of the circle to another.
   */
  public void regionChanged(int nextRegion, int oldRegion);
}
