/*
 * Makes a circle around one input point with a radius held as a Complex. updateResult asks parent
 * to compute the output circle's transform from the center and the stored value, then applies the
 * center's coordinates to that transform. The stored value is the squared radius, and describe
 * writes its square root after the base description.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Attribute;
import de.telnetec.geometry.Circle;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.Painter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.TypedElement;
import de.telnetec.inspector.AttributeDefinition;
import de.telnetec.inspector.InspectorModel;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.PortPolicy;

import java.util.Vector;

public class CircleByFixedRadius extends CircleBase implements
    MultiAddable, Definable {
  Circle circle;

  PointElement centerElement;

  de.telnetec.math.Circle transform;

  Vec centerVector;

  /**
   * Never reassigned, so the holders it is registered with in addDrawable keep seeing every later
   * value.
   */
  private Complex radius = new Complex();

  private Complex tmpComplex = new Complex();

  /** Inspector entry for this algorithm. */
  private static InspectorModel inspectorModel = new AttributeDefinition(0, 3, 0, 202);

  public InspectorModel getInspector() {
    return inspectorModel;
  }

  public String getText() {
    return "2";
  }

  /**
   * radius holds the square of c, so c = 3 stores 9.
   */
  public void setRadius(Complex c) {
    // Works from a copy so the factor stays fixed while radius is overwritten.
    this.tmpComplex.set(c);
    this.radius.set(this.tmpComplex).multiply(this.tmpComplex);
  }

  public void updateResult() {
    this.parent.computeFixedRadius(this.centerVector,
        this.radius, this.transform);
    this.transform.applyCoordinates(this.centerVector.coords);
  }

  /**
   * A non-point first input prints the trace and leaves centerElement as it was.
   */
  public void setElements(PGElement[] targets) {
    super.setElements(targets);

    try {
      this.centerElement = ((PointElement)input[0]);
    } catch (Exception e) {
      e.printStackTrace();
    }

    this.centerVector = this.centerElement.position;
  }

  public PGElement[] createOutput() {
    output = new PGElement[] { new Circle() };
    this.circle = ((Circle)output[0]);
    this.transform = this.circle.transform;
    output[0].algorithm = this;
    ((Circle)output[0]).setGeometry(this.parent);
    return output;
  }

  public void defineFromCandidate(ElementList list) {
    setElements(new PGElement[] { list.getPoint(0)});
  }

  /**
   * Exactly one point is accepted, while getCandidateType reports 0 for any list.
   */
  public boolean accepts(ElementList list) {
    return list.countPoints() == 1;
  }

  public int getVariant() {
    return 2;
  }

  /**
   * Only elements that are not locked pass this port policy.
   */
  public PortPolicy getPortSpec() {
    return VisibleElementFilter.getInstance();
  }

  public int getStartIndex() {
    return 1;
  }

  /**
   * Stores the value as given, with no squaring, so the squared radius saved by collectParameters
   * comes back unchanged.
   */
  public void setParameters(Vector params) {
    this.radius.set((Complex)params.elementAt(0));
  }

  protected void collectParameters(Vector params) {
    params.addElement(this.radius);
  }

  public String describe(Attribute f) {
    StringBuffer sb = new StringBuffer();
    sb.append(super.describe(f));
    sb.append(";");
    // The radius is taken back from the stored square, which setParameters also sets.
    this.tmpComplex.set(this.radius).sqrt();
    sb.append(this.tmpComplex.toText());
    return sb.toString();
  }

  public int getCandidateType(ElementList list) {
    return 0;
  }

  public void addDrawable(TypedElement drawable,
      Painter elements) {
    super.addDrawable(drawable, elements);
    drawable.addComplex(this.radius);
    elements.addComplex(this.radius);
  }

  /**
   * Undoes addDrawable, unregistering the same radius object from both holders.
   */
  public void removeDrawable(TypedElement drawable,
      Painter elements) {
    super.removeDrawable(drawable, elements);
    drawable.removeComplex(this.radius);
    elements.removeComplex(this.radius);
  }
}
