/*
 * Creates an angle mark that holds the coordinate vectors of the center, start and end points,
 * plus a number's value if a fourth input is given. recalc does nothing, because the mark reads
 * these stored references.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGAngleMark;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGNumber;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

public class AngleMark extends AbstractAlgorithm {

  private Vec start;
  private Vec end;
  private Vec center;
  private Complex angle;

  public void setInput(PGElement[] in) {
    super.setInput(in);
    center = ((PGPoint)input[0]).coord;
    start = ((PGPoint)input[1]).coord;
    end = ((PGPoint)input[2]).coord;
    // With exactly four inputs, the fourth is the number whose value is shown; otherwise angle is
    // null.
    if (input.length != 4)
      angle = null;
    else
      angle = ((PGNumber)input[3]).val;
  }

  public void recalc() {}

  /**
   * Depends on setInput having run first, or all four references are null.
   */
  public PGElement[] createOutput(Dispatcher dispatcher) {
    PGAngleMark n = new PGAngleMark(dispatcher);
    output = new PGElement[]{n};
    output[0].algorithm = this;

    n.center = center;
    n.angle = angle;
    n.start = start;
    n.end = end;
    return output;
  }

}
