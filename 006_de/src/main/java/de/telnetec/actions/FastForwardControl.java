/*
 * Supplies an "ff" action button for one capture reader, placed at point (69, 5) with alignment 3.
 * Clicks go through FastForwardActionListener, which reads the package-visible connection field
 * directly.
 */
package de.telnetec.actions;

import de.telnetec.comm.CaptureReader;
import de.telnetec.controls.AlgorithmControl;
import de.telnetec.controls.InspectorPanel;

import java.awt.Point;

final class FastForwardControl implements AlgorithmControl {

  final CaptureReader connection;

  FastForwardControl(CaptureReader connection) {
    this.connection = connection;
  }

  @Override
  public final InspectorPanel createComponent() {
    return new ActionButton("ff", null, new FastForwardActionListener(this));
  }

  @Override
  public final Point getLocation() {
    return new Point(69, 5);
  }

  @Override
  public final int getAlignment() {
    return 3;
  }
}
