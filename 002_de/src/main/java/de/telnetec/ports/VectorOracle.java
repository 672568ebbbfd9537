/*
 * Maps a vector to a Point2D and a CEnum colour, with backup and restore calls.
 */
package de.telnetec.ports;

import de.telnetec.geometry.formula.CEnum;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;

public interface VectorOracle {
  Point2D getVector(Vec v);

  CEnum getColor(Vec v, Point2D vec);

  void backup();

  void restore();
}
