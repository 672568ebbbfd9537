/*
 * Supplies a "stop" action button with the stop.png icon for one port group, placed at (5, 5) with
 * alignment 3. Clicks go through StopActionListener, which reads the package-visible port field.
 */
package de.telnetec.actions;

import de.telnetec.controls.AlgorithmControl;
import de.telnetec.controls.InspectorPanel;
import de.telnetec.ports.PortGroup;

import java.awt.Point;

final class StopControl implements AlgorithmControl {

  final PortGroup port;

  StopControl(PortGroup port) {
    this.port = port;
  }

  @Override
  public final InspectorPanel createComponent() {
    return new ActionButton("stop", "stop.png", new StopActionListener(this));
  }

  @Override
  public final Point getLocation() {
    return new Point(5, 5);
  }

  @Override
  public final int getAlignment() {
    return 3;
  }
}
