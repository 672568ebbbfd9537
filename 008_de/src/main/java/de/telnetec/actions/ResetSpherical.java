/*
 * Resets a spherical view's axes and records the change. The undo step is built from a
 * SphericalBase of the view before the reset and added to the history afterwards; the view must be
 * a SphericalPort.
 */
package de.telnetec.actions;

import de.telnetec.geometry.SphericalResetStep;
import de.telnetec.ports.SphericalBase;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.View;

/**
 * Reset the spherical view.
 */
public class ResetSpherical extends Action {

  @Override
  public void perform(View port, boolean b) {
    SphericalBase undoBase = new SphericalBase((SphericalPort) port);
    SphericalResetStep s = new SphericalResetStep(undoBase, undoBase, port, port, "SpReset");

    ((SphericalPort) port).sphereState.axes.reset();
    port.clear();
    port.refresh();
    dispatcher.undoHistory.addStep(s);
  }
}
