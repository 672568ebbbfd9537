/*
 * Describes the stop button placed at a fixed point with a fixed anchor; each createController
 * call builds a new IconController wired to a StopListener for this spec.
 */
package de.telnetec.actions;

import de.telnetec.controls.Control;
import de.telnetec.controls.Controller;
import de.telnetec.ports.Port;

import java.awt.Point;

final class StopButtonSpec implements Control {

  final Port port;
  StopButtonSpec(Port port) {
    this.port = port;
  }
  public Controller createController() {
    return new IconController("stop", "stop.png", new StopListener(this));
  }
  public Point getPosition() {
    return new Point(5, 5);
  }
  public int getAnchor() {
    return 3;
  }
}
