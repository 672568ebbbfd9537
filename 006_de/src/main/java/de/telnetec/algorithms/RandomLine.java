/*
 * Makes one line with random coordinates and no parents; recalc does nothing, so the line keeps
 * the values it was given when the outputs were created.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class RandomLine extends AlgorithmBase {

  @Override
  public final void recalc() {
  }
  private PGLine line;

  @Override
  public final PGElement[] createOutputs(Dispatcher geom) {
    outputs = new PGElement[1];
    outputs[0] = new PGLine(geom);
    line = (PGLine)outputs[0];
    line.algorithm = this;
    // Each of the six components is drawn on its own from [0, 1) by Math.random.
    line.coords.setComponents(Math.random(), Math.random(), Math.random(), Math.random(), Math.random(), Math.random());
    return outputs;
  }

  @Override
  public final String toDefinition(GeometryContext c) {
    return "";
  }
}
