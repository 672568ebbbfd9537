/*
 * Adds a horizontal line as a Floor through the attachFloor hook of SingleAddHorizontalLine,
 * sharing the environment origin and registering under key 4.
 */
package de.telnetec.modes;

import de.telnetec.animations.Floor;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;

public class AddFloor extends SingleAddHorizontalLine {

  @Override
  public int getClickCount() {
    return 2;
  }

  @Override
  protected void attachFloor(PGElement e) {
    Floor floor = new Floor();
    floor.setDispatcher(sketch);
    e.setAnimation(floor);
    floor.line = (PGLine) e;

    floor.origin = sketch.animations.environment;
    sketch.animations.register(floor, 4);
    e.style.setLineStyle(2);
    e.style.setSize(1);
  }

  @Override
  public String getModeName() {
    // Fixed name, unlike the other add modes, which build theirs from modeType.
    return "addfloor.de.cinderella.algorithms.Join";
  }

}
