/*
 * Flips the persisted "scribble.animate" setting. A missing value reads as false, so the first
 * call turns animation on.
 */
package de.telnetec.actions;

import de.telnetec.controls.Settings;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

@Application
public class ToggleScribbleAnimation extends CindyAction {

  @Override
  public final void performAction(ViewPort viewPort, boolean variant) {
    final boolean animate = !Settings.getBoolean("scribble.animate", false);
    Settings.setBoolean("scribble.animate", animate);
  }
}
