/*
 * Gives the color to paint at a given point Vec.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Color;

public interface ColorOracle {
  public Color getColor(Vec p);
}
