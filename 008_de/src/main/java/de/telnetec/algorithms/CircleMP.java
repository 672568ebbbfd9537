/*
 * Builds a circle conic from two input points by calling the geometry's circleThrough on their
 * positions. setInputs caches both positions and createOutputs caches the output matrix, so both
 * must run before update fills it. addImplicit adds a ConicIncidence between the second point and
 * the circle, and toCommand can rewrite the circle as a CircleByRadius command with a fixed
 * radius, equal to the distance between the points, when the first point is movable and the second
 * is not.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Selection;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementFilter;

import java.util.Vector;

public class CircleMP extends AlgorithmBase implements CircleAlgorithm {

  ComplexMatrix conicMatrix;
  Vec point0, point1;

  public CircleMP() {
  }

  public int inputMode() {
    return 0;
  }

  public ElementFilter inputFilter() {
    return CircleMPFilter.getInstance();
  }

  public void update() {
    geometry.circleThrough(point0, point1, conicMatrix);
    // Status is the bitwise OR of both point statuses, so a flag set on either point appears on
    // the circle.
    conicMatrix.setStatus(point0.status|point1.status);
  }

  public void setInputs(PGElement[] pgE) {
    super.setInputs(pgE);

    try {
      point0 = ((PGPoint)inputs[0]).position;
      point1 = ((PGPoint)inputs[1]).position;
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  public void initFrom(Selection g) {
    setInputs(new PGElement[] {
	g.point(0),
	g.point(1)
    });
  }

  public PGElement[] createOutputs(Dispatcher p) {
    outputs = new PGElement[1];
    outputs[0] = new PGConic(p);
    outputs[0].algorithm = this;
    conicMatrix = ((PGConic)outputs[0]).matrix;
    ((PGConic)outputs[0]).setGeometry(geometry);
    return outputs;
  }

  public void addImplicit(Vector<BasicAlgorithm> v, PGElement pa) {
    BasicAlgorithm b;
    b = new ConicIncidence();
    b.setInputs(new PGElement[] { inputs[1], outputs[0] });
    b.setModel(pa.model);
    // Updated once before it is handed back, so it starts consistent with the current points.
    b.update();

    v.addElement(b);
  }

  public int selectionStatus(Selection g) {
    // Returns the number of points selected so far.
    return g.pointCount();
  }

  public boolean canApply(Selection g) {
    return g.pointCount() == 2;
  }
	
  public String toCommand(PGElement el, Geometry res) {
    boolean bwm0 = inputs[0].isMovable();
    boolean bwm1 = inputs[1].isMovable();
    System.out.println("bwm0 = "+bwm0);
    System.out.println("bwm1 = "+bwm1);
    // Returns null unless the first input is movable and the second is not.
    if (! bwm0 || bwm1)	
      return null;
    Complex c = new Complex();
    // The distance between the two points becomes the fixed radius written into the command text.
    res.distance(point0, point1, c);
    return ("("+el+"):=CircleByRadius("+inputs[0]+","+c+");");
	
  }
	
  public void finishConstruction() {
    // Calls the inherited finishing step only in the cases where toCommand returns null.
    if (! inputs[0].isMovable() 
	|| inputs[1].isMovable())	
      super.finishConstruction();
  }

}
