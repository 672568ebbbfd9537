/*
 * Models a fixed attractor at the center point that pulls each mass toward it with strength over
 * squared distance. During integration, accumulateForces adds this pull into the acceleration.
 * updateViews adds weight-scaled forces to every mass in the controller's list, and getEnergy sums
 * their potential. Strength can be changed through inspector attribute 18, setParams and formula
 * property 118 ("mass"); "pe" and "potential" map to 104, which yields the energy. The center's
 * homogeneous coordinates are always divided by w before use.
 */
package de.telnetec.animations;

import de.telnetec.geometry.AttributeContext;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.BaseFormula;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.inspector.RangeProperty;
import de.telnetec.math.Complex;
import de.telnetec.math.Location;
import de.telnetec.math.Value;

import java.io.PrintWriter;
import java.util.Vector;

public class Sun extends AnimationBehavior implements PhysicalParams {

  public PointElement center;

  /**
   * Defaults to 10 until setParams, visit or property 118 changes it.
   */
  private double strength=10;
  public Vector masses;

  public final static Attribute STRENGTH_ATTRIBUTE =
      new RangeProperty(3, 7, 
              1,
              18, 0, 30.0, true);
  
  /**
   * Holds only the strength attribute and is shared by all instances.
   */
  private final static Vector ATTRIBUTES=new Vector(1);
  static {
    ATTRIBUTES.add(STRENGTH_ATTRIBUTE);
  }
  
  public Object evaluate(Attribute id, AttributeContext animation) throws AttributeException {

      switch(id.getId()) {
      // Id 18 is the strength attribute; any other id goes to the base class, which throws.
      case 18:
          return new Double(strength);
      default:
          return super.evaluate(id, animation);
      }
  }

  public void visit(Attribute id, PropertyValue pv) throws AttributeException2, AttributeException {
      switch(id.getId()) {
      case 18:
          strength=pv.asDouble();
          break;
      default:
          super.visit(id, pv);
      }
  }
  
  public Vector getChildren() {
    return ATTRIBUTES;
  }

  /**
   * Returns the center's x divided by w; getGravity does the same for y.
   */
  public double getSpeed() {
    return center.point.x/center.point.w;
  }

  public double getGravity() {
    return center.point.y/center.point.w;
  }

  public double getFriction() {
    return strength;
  }

  public int getType() {
    return 0;
  }

  /**
   * Both setters ignore their argument.
   */
  public void setSpeed(double s) {

  }
  public void setGravity(double g) {

  }
  /**
   * The x and y of speed are used as the mass's position. Dividing by dist cubed gives the unit
   * direction times 1/dist². For a point 2 to the left of the center with strength 10, ftx is
   * 2*10*time/8 = 2.5*time, and acc.x then grows by that.
   */
  public void accumulateForces(double time, int i, double mass, Location speed, Location acc) {

    // Converts the center from homogeneous to Cartesian coordinates.
    double ax=center.point.x/center.point.w;
    double ay=center.point.y/center.point.w;

    double x=speed.x;
    double y=speed.y;
    // When the mass sits exactly on the center, dist is 0 and the components below become infinite
    // or NaN.
    double dist=Math.sqrt((ax-x)*(ax-x)+(ay-y)*(ay-y));
    double ftx=(ax-x)*strength*time/(dist*dist*dist);
    double fty=(ay-y)*strength*time/(dist*dist*dist);

    acc.x+=ftx;
    acc.y+=fty;
  }

  public void updateViews() {
    // Reads the controller's mass list on every call, so the behavior must be bound.
    masses=dispatcher.animationController.masses;

    double ax=center.point.x/center.point.w;
    double ay=center.point.y/center.point.w;

    for (int i=0; i<masses.size(); i++) {
      Mass m=(Mass)masses.elementAt(i);

      double x=m.x;
      double y=m.y;
      double dist=Math.sqrt((ax-x)*(ax-x)+(ay-y)*(ay-y));
      // A weight-3 mass 2 left of the center with strength 10 gets forceX += 2*10*3/8 = 7.5.
      double ftx=(ax-x)*strength*m.weight/(dist*dist*dist);
      double fty=(ay-y)*strength*m.weight/(dist*dist*dist);

      m.forceX+=ftx;
      m.forceY+=fty;
    }
  }

  public double getEnergy() {
    
    masses=dispatcher.animationController.masses;

    double ax=center.point.x/center.point.w;
    double ay=center.point.y/center.point.w;

    // Same vector as the field just set, read into a local.
    Vector masses=dispatcher.animationController.masses;

    double energy=0;
    for (int i=0; i<masses.size(); i++) {
      Mass m=(Mass)masses.elementAt(i);

      double x=m.x;
      double y=m.y;
      double dist=Math.sqrt((ax-x)*(ax-x)+(ay-y)*(ay-y));
      // A weight-2 mass at distance 5 with strength 10 contributes -2*10/5 = -4.
      double epot=-m.weight*strength/dist;

      energy+=epot;
    }
    
    return energy;
  }

  // SCRIPTING

  public void setParams(StringPGPair s, Complex l) {
    // The element must be a PointElement, or the cast throws; strength takes the real part of l.
    center = (PointElement)s.element;
    strength = l.real;

    // Attaches this behavior to the center element.
    s.element.setBehavior(this);
  }

  public void writeScript(PrintWriter p, GlobalSimulation globals) {
    p.println("behavior {Sun();");
    p.println("          setParams(" + center + "," + strength + ");");
    writeLevels(p, this, globals);
    p.println("         }");
  }

  public int getIdForName(String n) {
    if (n.equals("pe"))
      return 104;
    else if (n.equals("potential"))
      return 104;
    else if (n.equals("mass"))
      return 118;
    else
      return super.getIdForName(n);
  }

  public void evaluateProperty(int prop, BaseFormula f) {
    Complex c = null;
    // Ids 101 to 130 get a fresh complex result; id 100 falls through to the base class, which
    // builds a double.
    if (prop>100&&prop<=130) {
      f.result = f.newComplex();
      c=(Complex)f.result;
    }

    switch (prop) {

    case 104:
      c.set(getEnergy(), 0);
      break;

    case 118:
      c.set(strength, 0);
      break;

    default:
      super.evaluateProperty(prop, f);
    }
  }

  public void assignProperty(int prop, Value v, Construction c) {
    switch (prop) {

    case 118:
      // only complex values are taken over
      if (v != null && v.typeCode() == 2)
        strength = ((Complex)v).real;
      break;

    default:
      super.assignProperty(prop, v, c);
    }
  }
}
