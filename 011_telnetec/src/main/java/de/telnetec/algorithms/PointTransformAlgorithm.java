/*
 * Applies a point transformation to a point. initFromArgs makes the transformation input 0 and the
 * point input 1, and recalculate writes the normalized image of the point into the single point
 * output.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PointFunction;
import de.telnetec.ports.AlgorithmPort;

public class PointTransformAlgorithm extends Algorithm
  implements Definable {

    PGElement transformElement;
    PGElement resultElement;

    @Override
    public void recalculate() {
	((PGPoint)outputs[0]).coordinates.assign(
	((PointFunction)inputs[0]).apply(((PGPoint)transformElement).coordinates)).normalize();
    }

  @Override
  public void setInputs(PGElement[] args){
    // The clone is shallow: the array is new but the elements are shared, so later changes to the
    // caller's array do not reach inputs.
    this.inputs = (PGElement[])args.clone();
    try {
      transformElement=inputs[1];
    } catch (Exception ex) {ex.printStackTrace();}
  }
  @Override
  public PGElement[] createOutputs(AlgorithmPort port) {
    this.outputs = new PGElement[] { new PGPoint(port) };
    this.outputs[0].algorithm = this;
    return this.outputs;
  }

  @Override
  public int classify(AlgorithmArgs m) {

    // Returns 1 with no points, 2 with one point, and 0 with two or more.
    if (m.getPointCount() < 2)
      return m.getPointCount() + 1;
    return 0;
  }

  @Override
  public void initFromArgs(AlgorithmArgs m) {

    setInputs(new PGElement[] { m.getTransformation(0), m.getPoint(0) });
  }

  @Override
  public boolean matches(AlgorithmArgs m) {

      // Requires exactly one transformation and exactly one point.
      return m.getTransformationCount() == 1 && m.getPointCount() == 1;
  }

}
