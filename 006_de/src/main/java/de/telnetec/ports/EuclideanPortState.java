/*
 * Snapshot of a view's origin and scale, used for undo. captureState copies the three values out
 * of the port's view, restoreState writes them back, and matchesState compares them exactly.
 * perform refreshes and updates the port remembered by the last captureState, so a state must be
 * captured before it is performed.
 */
package de.telnetec.ports;

import analyzer.UndoCallback;
import analyzer.ValueHolder;

/**
 Stores the origin and scale of a EuclideanPort's view
 so that they can be restored.
 */
public final class EuclideanPortState
    implements ValueHolder, UndoCallback {
  private double originX;
  private double originY;
  private double scale;
  private EuclideanPort port;

  @Override
public final void captureState(Object object) {
    EuclideanPort port = (EuclideanPort) object;
    originX = port.view.origin.x;
    originY = port.view.origin.y;
    scale = port.view.scale;
    this.port = port;
  }

  @Override
public final void restoreState(Object object) {
    EuclideanPort port = (EuclideanPort) object;
    port.view.origin.x = originX;
    port.view.origin.y = originY;
    port.view.scale = this.scale;
  }

  @Override
public final boolean matchesState(Object object) {
    EuclideanPort port = (EuclideanPort) object;
    // Exact double comparison: any difference at all, however small, counts as a different state.
    if (port.view.origin.x != originX || port.view.origin.y != originY ||
        port.view.scale != scale) {
      return false;
    }
    return true;
  }

  @Override
public final ValueHolder createEmpty() {
    return new EuclideanPortState();
  }

  @Override
public final boolean perform() {
    port.refreshView();
    port.updateView();
    return true;
  }

  public EuclideanPortState() {
  }

  public EuclideanPortState(EuclideanPort port) {
    captureState(port);
  }
}
