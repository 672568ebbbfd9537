/*
 * Builds a circle conic around one center point whose size follows a stored squared radius that
 * can be dragged. A drag runs beginDrag to record the pointer, prepareBasis to set a start and a
 * target value, and then applyParameter to interpolate between them, while applyBasis jumps
 * straight to the target. Each change of the squared radius also refreshes radiusDisplay, its
 * square root, which describe prints; both values are registered with the state reader and writer.
 * update feeds the center position and the squared radius to the geometry to fill the output
 * matrix, and getAttribute exposes a measured radius of the output.
 */
package de.telnetec.algorithms;

import app.editor.Bounds;
import editor.NamedBounds;
import app.editor.PropertyException;

import de.telnetec.geometry.Context;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Selection;
import de.telnetec.geometry.StateReader;
import de.telnetec.geometry.StateValue;
import de.telnetec.geometry.StateWriter;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementFilter;

import java.util.Collection;
import java.util.Vector;

/**
 * A circle algorithm that takes a center point and a radius. 
 */
public class CircleByRadius extends AlgorithmBase implements SemiMultiAddable, AttributeProvider {

  PGConic conic;
  PGPoint centerPoint;
  ComplexMatrix conicMatrix;
  Vec centerVec;

  /**
   * Pointer position recorded by beginDrag; prepareBasis measures from the center to it.
   */
  private Vec offset = new Vec(0,0,0);
  /**
   * Holds the squared radius, not a center; it is the single stored value restored and collected
   * below.
   */
  private Complex center = new Complex();
  /**
   * Square root of center, recomputed whenever center changes so describe can print the radius.
   */
  private Complex radiusDisplay = new Complex();

  /**
   * Start (tmpS) and target (tmpT) of the interpolation, both filled by prepareBasis.
   */
  private Complex tmpS = new Complex();
  private Complex tmpT = new Complex();
	
  public void applyParameter(Complex c) {
    // Blends the squared radius between start and target by c, then refreshes the displayed root.
    center.interpolate(tmpS, tmpT, c);
    radiusDisplay.set(center).sqrt();
  }
	
  public void applyBasis() {
    center.set(tmpT);
    radiusDisplay.set(center).sqrt();
  }
	
  public void update() {
    geometry.circleByRadius(centerVec, center, conicMatrix);
    conicMatrix.setStatus(centerVec.status);
  }

  public void setInputs(PGElement[] pgE) {
    super.setInputs(pgE);

    try {
      centerPoint = (PGPoint) inputs[0];
    } catch(Exception e) {
      e.printStackTrace();
    }
    centerVec = centerPoint.position;
  }

  public PGElement[] createOutputs(Dispatcher p) {
    outputs = new PGElement[1];
    outputs[0] = new PGConic(p);
    conic = (PGConic)outputs[0];
    conicMatrix = conic.matrix;

    outputs[0].algorithm = this;
    ((PGConic)outputs[0]).setGeometry(geometry);

    return outputs;
  }

  public Class associate() {
    return CircleMP.class;
  }


  public void initFrom(Selection g) {
    setInputs(new PGElement[] { 
        g.point(0) 
    });
  }

  public boolean canApply(Selection g) {
    return (g.pointCount() == 1);
  }
	
  public int inputMode() {
    return 0;
  }

  public ElementFilter inputFilter() {
    return DraggableFilter.getInstance();
  }
	
  public void beginDrag(PGElement el, Vec p) {
    offset.set(p);
    // Cleared here so a new drag measures to the pointer unless markDragging is called afterwards.
    dragging = false;
  }
	
  /**
   * tmpS must be taken before tmpT, because the dragging branch perturbs it by 0.02. Otherwise the
   * target is the squared distance from the center to the pointer saved in beginDrag.
   */
  public void prepareBasis() {
    tmpS.set(center);
    if (dragging) tmpT.set(tmpS).perturb(0.02);
    else {
      // Example: with a geometry that measures the usual distance, center (0,0) and pointer (3,4)
      // give d = 5, so the target is 25 and applyBasis then shows a radius of 5.
      Complex d = new Complex();
      geometry.distance(centerVec,offset,d);
      tmpT.set(d).multiply(d);
    }
  }
	
  /**
   * Set by markDragging and cleared by beginDrag; selects the perturb branch in prepareBasis.
   */
  boolean dragging;
  public void markDragging() { dragging = true; }
	
  public void attach(StateWriter w, StateReader r) {
    super.attach(w,r);
    w.add(center);
    r.add(center);
    w.add(radiusDisplay);
    r.add(radiusDisplay);
  }
	
  public void detach(StateWriter w, StateReader r) {
    super.detach(w,r);
    w.remove(center);
    r.remove(center);
    w.remove(radiusDisplay);
    r.remove(radiusDisplay);
  }
	
  public int storedValueCount() {
    return 1;
  }
	
  public void restoreValues(Vector v) {
    center.set(((Complex)v.elementAt(0)));
  }

  public void collectValues(Collection<StateValue> addTo) {
    addTo.add(center);
  }

  public String describe(Context c) {
    StringBuffer b = new StringBuffer();
    b.append(super.describe(c));
    b.append(";");
    b.append(radiusDisplay.toText());
    return b.toString();
  }

  public boolean isSameAs(Algorithm other) {
    // Two instances count as the same only when both use the identical center element, compared by
    // reference.
    return (other instanceof CircleByRadius) && 
      other.getInputs()[0] == inputs[0];
  }

  public int selectionStatus(Selection g) {
    return 0;
  }


  /** A list of public attributes. */
  protected static Vector<Bounds> attributes;
  /**
   * Radius attribute; its id 109 is the only case getAttribute answers.
   */
  public static final Bounds radiusBounds =
    new NamedBounds( 
	   0,
	   0,
	   1,
	   109,
	   "radius");
  public Vector<Bounds> getAttributes() {
    return attributes;
  }
  static {
    attributes = new Vector<Bounds>();
    attributes.add(radiusBounds);
  }

  public Object getAttribute(Bounds b, Context c) throws PropertyException {
		
    switch (b.id()) {
		
    case 109:
      // The value comes from measuring the output conic with code 5, not from radiusDisplay.
      return outputs[0].measure(5);
    }
		
    // Any other attribute id is rejected with a PropertyException.
    throw new PropertyException(this, b, null);
  }
}
