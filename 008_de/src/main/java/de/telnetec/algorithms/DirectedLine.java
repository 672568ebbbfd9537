/*
 * Produces a line, with no input elements, by joining the vector from axis() and a stored
 * direction with a cross product; subclasses supply axis(). The direction is the only stored state
 * and is registered with the state reader and writer; when a transformation is set, update maps
 * the direction as a point and the joined result as a line. A drag follows beginDrag, prepareBasis
 * and then applyParameter or applyBasis: prepareBasis rebuilds the direction from the current line
 * and sets a start and a target, and the parameter interpolates between them. describe prints one
 * coordinate of the dehomogenized direction, chosen by which axis constant is in use.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Context;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.Selection;
import de.telnetec.geometry.StateReader;
import de.telnetec.geometry.StateValue;
import de.telnetec.geometry.StateWriter;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementFilter;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Vector;

public abstract class DirectedLine extends AlgorithmBase implements
    SemiMultiAddable, LineAlgorithm {

  /**
   * Prints at most two decimals, so 3.14159 shows as 3.14 and 2.0 shows as 2.
   */
  public static final DecimalFormat format = new DecimalFormat("##0.##");

  PGLine line;

  /**
   * The single value saved by collectValues and restored by restoreValues.
   */
  private Vec direction = new Vec(0.0, 0.0, 0.0);

  /**
   * Start (basisP) and target (basisQ) of the interpolation, set in prepareBasis.
   */
  private Vec basisP = new Vec(0.0, 0.0, 0.0);
  private Vec basisQ = new Vec(0.0, 0.0, 0.0);

  private Vec pointerPosition = new Vec(0.0, 0.0, 0.0);
  boolean dragging;

  public void update() {
    if (transformation==null)
      line.coordinates.cross(axis(), direction).normalize();
    else {
      // The direction is copied first so mapping the point leaves the stored direction unchanged.
      scratch.set(direction);
      transformation.mapPoint(scratch);
      line.coordinates.cross( axis(), scratch);
      // The joined line is mapped as a line and only then normalized.
      transformation.mapLine(line.coordinates).normalize();
    }
  }

  public abstract Vec axis();


  public void beginDrag(PGElement el, Vec p) {
    if (transformation==null)
      pointerPosition.set(p);
    else {
      pointerPosition.set(p);
      transformation.mapPoint(pointerPosition);
    }

    dragging = false;
  }


  public void attach(StateWriter w, StateReader r) {
    super.attach(w,r);
    w.add(direction);
    r.add(direction);
  }

  public void detach(StateWriter w, StateReader r) {
    super.detach(w,r);
    w.remove(direction);
    r.remove(direction);
  }


  public void setInputs(PGElement[] pgE) {
    super.setInputs(pgE);
  }

  public PGElement[] createOutputs(Dispatcher p) {
    outputs = new PGElement[1];
    outputs[0] = new PGLine(p);
    line = (PGLine)outputs[0];

    outputs[0].algorithm = this;

    return outputs;
  }

  public Class associate() {return Join.class;}
	
  public void applyParameter(Complex c) {
    direction.interpolate(basisP, basisQ, c);
    direction.normalize();
  }

  public void applyBasis() {
    direction.set(basisQ).normalize();
  }
	
  Vec scratch = new Vec(0.0, 0.0, 0.0);
  Vec tangent = new Vec(0.0, 0.0, 0.0);

  public void prepareBasis() {
    // Recovers the current direction from the line and the axis, overwriting the stored value.
    direction.cross(line.coordinates, axis()); 
    // Crossing the axis with the pointer and then again with the axis yields the target direction
    // that follows the pointer.
    tangent.cross(axis(), pointerPosition).crossWith(axis());

    if (transformation==null)
      basisP.set(direction).normalize();
    else {
      basisP.set(direction);
      transformation.mapPoint(basisP).normalize();
    }

    // During a drag the target is the start perturbed by 0.02; otherwise it is the tangent, mapped
    // first when a transformation is set.
    if (dragging) basisQ.set(basisP).perturb(0.02);
    else 
      if (transformation==null)
        basisQ.set(tangent).normalize();
      else {
        scratch.set(tangent);
        transformation.mapPoint(scratch);
        basisQ.set(scratch).normalize();
      }
  }

  public void markDragging() { 
    dragging = true; }

  public void initFrom(Selection g) {
    // Takes no inputs; canApply likewise requires zero selected points.
    setInputs(new PGElement[] { });
  }

  public boolean canApply(Selection g) {
    return (g.pointCount() == 0);
  }

  public int inputMode() {
    return 0;
  }

  public ElementFilter inputFilter() {return DraggableFilter.getInstance();}
	
  public int storedValueCount() {
    return 1;
  }
	
  public void restoreValues(Vector v) {
    direction.set((Vec)v.elementAt(0));
  }

  public void collectValues(Collection<StateValue> addTo) {
    addTo.add(direction);
  }
	
  public void addImplicit(Vector<BasicAlgorithm> v, PGElement pa) {} 

  Vec normal = new Vec(0.0, 0.0, 0.0);

  public String describe(Context c) {
    StringBuffer b = new StringBuffer();
    b.append(super.describe(c));
    normal.set(direction).dehomogenize();
    // p stays 0 when axis() returns neither constant; both checks compare references.
    double p = 0;
    if (axis() == Vec.AXIS_X)
      p = -normal.yRe;
    if (axis() == Vec.AXIS_Y)
      p = normal.xRe;
    b.append(format.format(p));
    return b.toString();
  }

  public boolean isSameAs(Algorithm other) {
    // The length checks guard the index, so an instance with no inputs never counts as the same.
    return (other instanceof DirectedLine) && 
      inputs.length > 0 && other.getInputs().length > 0 &&
      other.getInputs()[0] == inputs[0];
  }

  public int selectionStatus(Selection g) {
    return 0;
  }


}
