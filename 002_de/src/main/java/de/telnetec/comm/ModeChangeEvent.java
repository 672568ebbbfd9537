/*
 * Event sent when the mode changes; it stores the new mode in the inherited mode field under type
 * modechange.
 */
package de.telnetec.comm;

import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;

public class ModeChangeEvent extends CinderellaEvent {

  public ModeChangeEvent(Dispatcher source, Mode cf) {
    super(source);
    this.mode = cf;
    type = "modechange";
  }

  public Mode getMode() {
    return mode;
  }

  public String toString() {
    return "type=".concat(getType()).concat(";mode=").concat(getModeID());
  }
}
