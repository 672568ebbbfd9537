/*
 * Resets a spherical view to the identity orientation, marks it dirty, resets its transform and
 * adds a PortStateEdit to the undo manager. viewPort must be a SphericalPort, or the cast throws.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PortStateEdit;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.SphericalState;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

@Application
public class ResetSpherical extends CindyAction {

  @Override
  public final void performAction(ViewPort viewPort, boolean variant) {
    // The state is captured before the reset and passed as both the old and the new state.
    final SphericalState oldState = new SphericalState(
        (SphericalPort) viewPort);
    final PortStateEdit undoEdit = new PortStateEdit(
        oldState, oldState, viewPort, viewPort, "SpReset");

    ((SphericalPort) viewPort).sphere.orientation.setIdentity();
    viewPort.markDirty();
    viewPort.transform.reset();

    dispatcher.undoManager.addEdit(undoEdit);
  }
}
