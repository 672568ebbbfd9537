/*
 * Links a mass point to a target point so that the vector from mass to target, scaled by factor,
 * becomes the mass's displacement. On commit, the mass's speed is written back as a new target
 * position. applyVelocity runs on initialize and begin, and it looks up the Mass from the mass
 * point's behavior each time. setParams must run before any of these to set owner, massPoint and
 * target and to register this object as the Mass's velocity. Factor and enabled can be edited
 * through attributes 19 and 20, and factor also through property 108.
 */
package de.telnetec.animations;

import de.telnetec.geometry.AttributeContext;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.BaseFormula;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.IntProperty;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.inspector.RangeProperty;
import de.telnetec.math.Complex;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.util.Vector;

public class Velocity extends AnimationBehavior {

  public SegmentElement owner;
  public Mass mass;
  public PointElement massPoint;
  public PointElement target;

  /**
   * Reused on every commit to pass the new target position to the value source.
   */
  private Vec v = new Vec();
  private double startX, startY, endX, endY;

  private double factor=1;
  private boolean enabled=true;
  
  public final static Attribute FACTOR_ATTRIBUTE =
      new RangeProperty(3, 1, 
              1,
              19, 0, 5.0, true);
  public final static Attribute ENABLED_ATTRIBUTE =
      new IntProperty(3, 1, 2, 20, true);
  
  private final static Vector ATTRIBUTES=new Vector(2);
  static {
    ATTRIBUTES.add(FACTOR_ATTRIBUTE);
    ATTRIBUTES.add(ENABLED_ATTRIBUTE);
  }
  
  public Vector getChildren() {
    return ATTRIBUTES;
  }
  
  public Object evaluate(Attribute id, AttributeContext animation) throws AttributeException {

      switch(id.getId()) {
      case 19:
          return new Double(factor);
      case 20:
          return PGElement.boxBoolean(enabled);
      default:
          return super.evaluate(id, animation);
      }
  }

  public void visit(Attribute id, PropertyValue pv) throws AttributeException2, AttributeException {
      switch(id.getId()) {
      case 19:
          factor=pv.asDouble();
          break;
      case 20:
          enabled=pv.asBoolean();
          break;
      default:
          super.visit(id, pv);
      }
  }
  
  public void applyVelocity() {   
    // Refreshes the Mass each time; if the behavior is no longer a Mass, the previous one is kept.
    if (massPoint.getBehavior() instanceof Mass)
      mass = (Mass)massPoint.getBehavior();
    
    // When disabled, the Mass is still refreshed, but its displacement is not touched.
    if(!enabled)return;

    startX = massPoint.point.x/massPoint.point.w;
    startY = massPoint.point.y/massPoint.point.w;

    endX = target.point.x/target.point.w;
    endY = target.point.y/target.point.w;

    // A mass at (1,1), a target at (3,2) and factor 2 give a displacement of (4,2).
    mass.setDisplacement((endX-startX) * factor,
                         (endY-startY) * factor);
  }

  public void initialize() {
    applyVelocity();
  }

  public void begin() {
    applyVelocity();
  }

  public void commit() {
    // This is the inverse of applyVelocity: a mass at (1,1) with speed (4,2) and factor 2 puts the
    // target at (3,2); factor must be nonzero here.
    double dx = mass.x + (mass.speedX) / factor;
    double dy = mass.y + (mass.speedY) / factor;

    v.set(dx,dy,1);
    dispatcher.valueSource.setValue(target, v);
  }

  // SCRIPTING:

  public void setParams(StringPGPair s, StringPGPair m, StringPGPair t, Complex l, Boolean b) {
    owner   = (SegmentElement)s.element;
    massPoint = (PointElement)m.element;
    ((Mass)massPoint.getBehavior()).velocity = this;    
    target  = (PointElement)t.element;
    target.removeItem(
      new ElementAnimation(target));
    factor  = l.real;
    enabled = b.booleanValue();
    // The owning segment carries this behavior.
    owner.setBehavior(this);
  }

  public void writeScript(PrintWriter p, GlobalSimulation globals) {
    p.println("behavior {Velocity();");
    p.println("          setParams(" 
      + owner + "," + massPoint + "," + target + "," + factor + "," + enabled + ");");
    writeLevels(p, this, globals);
    p.println("         }");
  }

  public int getIdForName(String n) {
    if (n.equals("factor"))
      return 108;
    else
      return super.getIdForName(n);
  }

  public void evaluateProperty(int prop, BaseFormula f) {

    Complex c = null;
    // Ids 101 to 130 get a fresh complex result; id 100 goes to the base class, which handles
    // "simulate".
    if (prop>100&&prop<=130) {
      f.result = f.newComplex();
      c=(Complex)f.result;
    }

    switch (prop) {

    case 108:
      c.set(factor, 0);
      break;

    default:
      super.evaluateProperty(prop, f);
    }
  }

  public void assignProperty(int prop, Value v, Construction c) {
    switch (prop) {

    case 108:
      // only complex values are taken over
      if (v != null && v.typeCode() == 2)
        factor = ((Complex)v).real;
      // Any other property id, including 100, is handled by the base class.
      break;

    default:
      super.assignProperty(prop, v, c);
    }
  }
}
