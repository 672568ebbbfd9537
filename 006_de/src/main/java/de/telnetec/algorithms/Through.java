/*
 * Defines a line through one parent point, with its direction held in th, and lets a drag turn
 * that line. recalc joins th with the point, working in model coordinates when a transform is set.
 * A drag runs beginMove or beginFreeMove, then prepareMove to fix the current line q1 and a target
 * q2. moveTo then runs for each slope, mixing q1 and q2 into th, and endMove settles th on q2. The
 * inspector exposes an angle and a slope, and the definition text records th's angle in degrees.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGStore;
import de.telnetec.geometry.Selection;
import de.telnetec.geometry.StoredValue;
import de.telnetec.geometry.VectorRegistry;
import de.telnetec.geometry.formula.ScriptValue;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;
import de.telnetec.inspector.PropertyScriptAttribute;
import de.telnetec.inspector.ScriptMagicAttribute;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementFilter;
import de.telnetec.proguard.Load;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Vector;

@Load
public class Through extends AlgorithmBase implements SemiMultiAddable, Movable {

  /**
   * Writes up to two decimals, so 90.0 becomes 90 and 37.5 stays 37.5.
   */
  private static DecimalFormat df=new DecimalFormat("##0.##");
  private PGLine line;
  public PGPoint p;
  private Vec q1=new Vec(0.0, 0.0, 0.0);
  private Vec q2=new Vec(0.0, 0.0, 0.0);
  private Vec point=new Vec(0.0, 0.0, 0.0);
  /**
   * Set by beginFreeMove and cleared by beginMove; prepareMove reads it to choose q2.
   */
  private boolean pointSet;
  /**
   * th is a point at infinity: moveTo and endMove cross a line with Vec.LINE_AT_INFINITY, and
   * recalc joins th with p, giving the line through p in that direction.
   */
  private Vec th=new Vec(0.0, 0.0, 0.0);
  private Vec tmp=new Vec(0.0, 0.0, 0.0);
  private static Vector<Property>inspectors;
  private static Property angleInspector=new ScriptMagicAttribute(0, 0, 1, 110, "angle",
      "if (abs(tmpval-round(tmpval)) < 0.001, tmpval = tmpval\u00b0);");

  static {
    new PropertyScriptAttribute(0, 0, 2, 111, "slope");
    inspectors=new Vector<Property>();
    inspectors.add(angleInspector);
  }

  @Override
  public final Vector<Property>getAttributes() {
    return inspectors;
  }

  @Override
  public final Object getValue(Property iq, GeometryContext c) throws PropertyException {
    int id=iq.getId();
    switch (id) {
    case 110:
      PGElement element=outputs[0];
      ScriptValue val=new ScriptValue(null);
      element.fetchProperty(12, val);
      MathValue slope=val.result;
      // Only a type 2 slope is formatted: its real and imaginary parts go from radians to degrees,
      // so a real part of 0.7854 shows about 45°; any other type shows ---.
      if (slope.getType()==2) {
        return Complex.formatParts(((Complex)slope).re*180.0/Math.PI, ((Complex)slope).im*180.0/Math.PI, GeometryContext.FORMATS[2])
            .concat("\u00b0");
      }
      return "---";
    case 111:
      return outputs[0].getPropertyText(7);
    }
    // Any other id raises PropertyException.
    throw new PropertyException(this, iq, null);
  }

  @Override
  public final void recalc() {
    // Without a transform the line is the plain join of th and p, flagged complex only if p is.
    if (transform==null) {
      line.coords.join(th, p.coords).setComplex(p.coords.complex);
      return;
    }
    // join in model coordinates, then map the line back
    tmp.assign(p.coords);
    transform.toModel(tmp);
    line.coords.join(th, tmp);
    transform.fromModel(line.coords).setComplex(p.coords.complex);
  }

  @Override
  public final void createDependents(Vector<AbstractAlgorithm> dependents, PGElement element) {
    // Adds a PointOnLine on the parent point and this line, using the element's geometry, and
    // recalculates it once before adding it.
    AbstractAlgorithm incidence=new PointOnLine();
    incidence.setParents(new PGElement[]{parents[0], outputs[0]});
    incidence.setGeometry(element.geometry);
    incidence.recalc();
    dependents.addElement(incidence);
  }

  @Override
  public final void moveTo(Complex slope) {
    // Blends q1 and q2 by slope, then takes the blend's point at infinity as the new direction.
    th.combine(q1, q2, slope);
    th.crossWith(Vec.LINE_AT_INFINITY).normalize();
  }

  @Override
  public final void endMove() {
    th.assign(q2);
    th.crossWith(Vec.LINE_AT_INFINITY).normalize();
  }

  @Override
  public final void beginMove(PGElement element, Vec pos) {
    if (transform==null) {
      // With a transform the grab position is kept in model coordinates, matching q1 and q2.
      point.assign(pos);
    }
    else {
      point.assign(pos);
      transform.toModel(point);
    }
    // An ordinary grab clears pointSet, so prepareMove builds q2 from p and the grab position.
    pointSet=false;
  }

  @Override
  public final void beginFreeMove() {
    pointSet=true;
  }

  @Override
  public final void prepareMove() {
    if (transform==null) {
      q1.assign(line.coords).normalize();
    }
    else {
      q1.assign(line.coords);
      transform.toModel(q1).normalize();
    }
    // In a free move q2 is q1 scaled by 0.02. Otherwise q2 is the line through p and the grab
    // point, so endMove turns the line to pass through that point.
    if (pointSet) {
      q2.assign(q1).scale(0.02);
    }
    else {
      if (transform==null) {
        q2.join(p.coords, point).normalize();
      }
      else {
        tmp.assign(p.coords);
        transform.toModel(tmp);
        q2.join(tmp, point).normalize();
      }
    }
  }

  @Override
  public final void registerVectors(PGStore pgStore, VectorRegistry c2) {
    super.registerVectors(pgStore, c2);
    // th is registered alongside the superclass vectors and is removed again in unregisterVectors.
    pgStore.register(th);
    c2.add(th);
  }

  @Override
  public final void unregisterVectors(PGStore pgStore, VectorRegistry c2) {
    super.unregisterVectors(pgStore, c2);
    pgStore.unregister(th);
    c2.remove(th);
  }

  @Override
  public final PGElement[] createOutputs(Dispatcher geom) {
    outputs = new PGElement[1];
    outputs[0] = new PGLine(geom);
    line = (PGLine)outputs[0];
    line.algorithm = this;
    return outputs;
  }

  @Override
  public final void setParents(PGElement[] elements) {
    super.setParents(elements);
    try {
      // If the first parent is not a point, the cast fails, the exception is printed, and p keeps
      // its previous value.
      p = (PGPoint)parents[0];
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public final Class getMultiAddClass() {
    return Join.class;
  }

  @Override
  public final void defineFrom(Selection q) {
    setParents(new PGElement[]{q.getPoint(0)});
  }

  @Override
  public final boolean canDefine(Selection q) {
    if (q.pointCount()==1) {
      return true;
    }
    return false;
  }

  @Override
  public final int getMultiAddMode() {
    return 0;
  }

  @Override
  public final ElementFilter getNextFilter() {
    return ThroughFilters.get();
  }

  @Override
  public final int storedValueCount() {
    return 1;
  }

  @Override
  public final void restoreValues(Vector v) {
    // Element 0 must be a Vec; it is read back into th, the vector that collectValues adds.
    th.assign((Vec)v.elementAt(0));
  }

  @Override
  public final void collectValues(Collection<StoredValue> v) {
    v.add(th);
  }

  @Override
  public final boolean isSameAs(Algorithm otherAlgo) {
    if (otherAlgo instanceof Through) {
      // Two Through algorithms on the same point object count as the same, whatever their
      // directions.
      if (otherAlgo.getParents()[0]==this.parents[0]) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int selectionState(Selection q) {
    return 0;
  }

  @Override
  public final String toDefinition(GeometryContext c) {
    StringBuilder b=new StringBuilder();
    b.append(super.toDefinition(c)).append(";");
    // The x,y direction angle of th is negated and folded into 0..180: th=(1,1) gives -45, which
    // is shown as 135°.
    double angle=-Math.atan2(th.y, th.x)*180.0/Math.PI;
    if (angle<0) {
      angle+=180.0;
    }
    b.append(df.format(angle)).append('\u00b0');
    return b.toString();
  }
}
