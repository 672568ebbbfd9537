/*
 * Callbacks for when an application window's construction focus changes, is lost or is gained.
 */
package de.telnetec.ports;

import de.telnetec.controls.ApplicationWindow;

public interface ConstructionFocusListener {
  public void constructionFocusChanged(ApplicationWindow gui);
  public void constructionFocusLost(ApplicationWindow gui);
  public void constructionFocusGained(ApplicationWindow gui);
}
