/*
 * Builds a circle conic from one center point and a single stored value that holds the square of
 * the radius. The value comes from the dialog parameter through applyParameter or from saved state
 * through restoreValues, and update passes it with the center position to the geometry to fill the
 * output conic's matrix. setInputs and createOutputs must both run before update, because update
 * reads the centerVec and conicMatrix references they cache. describe turns the stored square back
 * into a radius for the text form.
 */
package de.telnetec.algorithms;

import app.editor.Bounds;
import app.editor.KeyMapping;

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
public class CircleByFixedRadius extends DialogAlgorithm implements Definable, CircleAlgorithm {

  PGConic conic;
  PGPoint centerPoint;
  /**
   * Matrix of the output conic, cached by createOutputs; update writes into it in place.
   */
  ComplexMatrix conicMatrix;
  Vec centerVec;

  /**
   * Despite its name this holds the squared radius, not a center; it is the single stored value
   * and is registered with the state reader and writer in attach.
   */
  private Complex center = new Complex();
  /**
   * Reusable temporary shared by applyParameter and describe so neither allocates; each call
   * overwrites it.
   */
  private Complex scratch = new Complex();
	
	
  /**
   * Stores the square of the parameter as the value the circle is built from, so a parameter of 2
   * stores 4.
   */
  public void applyParameter(Complex c) {
    // c is copied into scratch, and center is then set to that copy times itself, so c itself is
    // left unchanged.
    scratch.set(c);
    center.set(scratch).multiply(scratch);
  }

  public void update() {
    geometry.circleByRadius(centerVec, center, conicMatrix);
    // The conic takes the status of the center position, its only input.
    conicMatrix.setStatus(centerVec.status);
  }

  public void setInputs(PGElement[] pgE) {
    super.setInputs(pgE);
		
    try {
      centerPoint = (PGPoint) inputs[0];
    } catch(Exception e) {
      e.printStackTrace();
    }
    // Caches a reference to the point's position vector, which update reads on every call.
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

  public void initFrom(Selection g) {
    setInputs(new PGElement[] { 
        g.point(0) 
    });
  }

  public boolean canApply(Selection g) {
    return (g.pointCount() == 1);
  }
	
  public int inputMode() {
    return 2;
  }

  public ElementFilter inputFilter() {
    return SharedElementFilter.getInstance();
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
    // The radius is taken back from the stored square, which restoreValues also sets.
    scratch.set(center).sqrt();
    b.append(scratch.toText());
    return b.toString();
  }

  public int selectionStatus(Selection g) {
    return 0;
  }

  public void attach(StateWriter w, StateReader r) {
    super.attach(w,r);
    w.add(center);
    r.add(center);
  }
	
  public void detach(StateWriter w, StateReader r) {
    super.detach(w,r);
    w.remove(center);
    r.remove(center);
  }
	
  public Bounds dialogBounds() { return radiusBounds; }
  /**
   * Bounds for the dialog's single entry, returned by dialogBounds.
   */
  private static Bounds radiusBounds =
    new KeyMapping(0, 3, 0, 202);
	
  public String dialogDefault() { return "2"; }
}
