/*
 * Applies a uniform force to every simulated mass, with direction and size taken from the vector
 * from p1 to p2, scaled by strength and each mass. setParams must run first: it binds the segment
 * and both points, attaches this behavior to the segment and keeps a reference to the simulation's
 * mass list. After that, calculateForces, probeForces and potentialEnergy read the points' current
 * homogeneous coordinates on every call. The inspector, formula fields and the setter all read and
 * write the same strength field.
 */
package de.telnetec.animations;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleRange;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Point2D;

import java.io.PrintWriter;
import java.util.Vector;

public class Gravity extends BehaviorAdaptor {

  /**
   * The segment this behavior is attached to; it is only printed by write.
   */
  public PGSegment s;
  public PGPoint p1;
  public PGPoint p2;

  public double strength = 0.02;

  /**
   * Force per unit mass from the latest probeForces or calculateForces call; each call overwrites
   * it.
   */
  public double fx, fy;

  public Vector masses;

  public Gravity() {
  }

  /**
   * Returns the inspectable attributes.
   */
  @Override
  public Vector<Attribute> getInspectableAttributes() {
    return attributes;
  }

  /**
   * called by the inspector to read the attribute
   */
  @Override
  public Object getAttribute(Attribute key, CindyFormatter form)
      throws UnsupportedAttributeException {
    switch (key.getId()) {
      case id_strength:
        return new Double(strength);
      default:
        return super.getAttribute(key, form);
    }
  }

  /**
   * called by the inspector to set the attribute
   */
  @Override
  public void setAttribute(Attribute key, AttributeValue value)
      throws IllegalValueException, UnsupportedAttributeException {
    switch (key.getId()) {
      case id_strength:
        strength = value.getAsDouble();
        break;
      default:
        super.setAttribute(key, value);
        break;
    }
  }

  public double getStrength() {
    return strength;
  }

  public void setStrength(double b) {
    strength = b;
  }

  /**
   * Adds the gravity force along the direction from p1 to p2, scaled by
   * strength and mass, to the probed force.
   */
  @Override
  public void probeForces(double mass, int ind, double fr, Point2D cur, Point2D f) {
    // Homogeneous coordinates are divided by zr; a zr of zero gives infinite or NaN forces.
    double x1 = p1.coord.xr / p1.coord.zr;
    double y1 = p1.coord.yr / p1.coord.zr;
    double x2 = p2.coord.xr / p2.coord.zr;
    double y2 = p2.coord.yr / p2.coord.zr;

    // Force per unit mass is (p2 - p1) * strength. For example, p1 (0,0), p2 (0,-10) and strength
    // 0.02 give (0,-0.2).
    fx = -(x1 - x2) * strength;
    fy = -(y1 - y2) * strength;

    // The force is added rather than assigned, so contributions from other behaviors on f are
    // kept.
    f.x += fx * mass;
    f.y += fy * mass;
  }

  @Override
  public void calculateForces() {

    double x1 = p1.coord.xr / p1.coord.zr;
    double y1 = p1.coord.yr / p1.coord.zr;
    double x2 = p2.coord.xr / p2.coord.zr;
    double y2 = p2.coord.yr / p2.coord.zr;

    fx = -(x1 - x2) * strength;
    fy = -(y1 - y2) * strength;

    // masses is the list bound in setParams, and it stays null until then.
    for (int i = 0; i < masses.size(); i++) {
      Mass m = (Mass) masses.elementAt(i);

      m.fx += fx * m.mass;
      m.fy += fy * m.mass;
    }

  }

  @Override
  public double potentialEnergy() {
    double x1 = p1.coord.xr / p1.coord.zr;
    double y1 = p1.coord.yr / p1.coord.zr;
    double x2 = p2.coord.xr / p2.coord.zr;
    double y2 = p2.coord.yr / p2.coord.zr;

    // The energy follows the force direction from p1 to p2, and each mass contributes
    // through its x and y.
    double l = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));

    // This local hides the field and reads the simulation's list directly.
    Vector masses = kernel.simulation.masses;
    double pe = 0.0;
    for (int i = 0; i < masses.size(); i++) {
      Mass m = (Mass) masses.elementAt(i);
      // The energy is -m * strength * (d · position) with d = p2 - p1, so its negative gradient
      // equals the force above. For example, d (0,-10), strength 0.02, mass 1 and y 5 give -1 *
      // 0.02 * (-50) = 1.0.
      pe += -m.mass * strength * ((x2 - x1) * m.x + (y2 - y1) * m.y);
    }
    return pe;
  }

  public void setParams(StringPGPair _s, StringPGPair _p1, StringPGPair _p2,
                        Complex st) {
    s = (PGSegment) _s.pge;
    p1 = (PGPoint) _p1.pge;
    p2 = (PGPoint) _p2.pge;

    // Only the real part of the complex argument is used.
    strength = st.real;

    // Registers this object as the segment's behavior.
    _s.pge.setBehavior(this);

    masses = kernel.simulation.masses;
  }

  @Override
  public void write(PrintWriter pw, Simulation parent) {
    // Writes a block whose setParams call matches this class's setParams parameters; the segment
    // and points are printed through their string form.
    pw.println("behavior {Gravity();");
    pw.println("          setParams(" + s + "," + p1 + "," + p2 + "," + strength + ");");
    writeLevels(pw, this, parent);
    pw.println("         }");
  }

  @Override
  public int offersField(String key) {
    // "pe" and "potential" are aliases for the same field, FIELD_POTENTIAL.
    if (key.equals("pe"))
      return FIELD_POTENTIAL;
    if (key.equals("potential"))
      return FIELD_POTENTIAL;
    if (key.equals("strength"))
      return FIELD_STRENGTH;

    return super.offersField(key);
  }

  @Override
  public void assignFieldValue(int f, Formula formula) {
    Complex outc = null;
    // Ids 101 to 130 get a fresh Complex output; cases FIELD_POTENTIAL and FIELD_STRENGTH depend
    // on it being set here.
    if (f > FIELD_SIM && f <= 130) {
      formula.out = formula.createComplexVal();
      outc = (Complex) formula.out;
    }
    switch (f) {

      case FIELD_POTENTIAL:
        outc.assign(potentialEnergy(), 0.0);
        break;

      case FIELD_STRENGTH:
        outc.assign(strength, 0.0);
        break;

      default:
        super.assignFieldValue(f, formula);
        break;
    }
  }

  @Override
  public void setFieldValue(int f, FormulaValue val, Construction con) {
    switch (f) {

      case FIELD_STRENGTH:
        // A null or non-complex value leaves strength unchanged.
        if (val != null)
          if (val.getType() == FormulaValue.COMPLEX)
            strength = ((Complex) val).real;
        break;
      default:
        super.setFieldValue(f, val, con);
    }
  }

  /**
   * the attribute IDs
   */
  private static final int
      id_strength = 24;

  /**
   * the attributes
   */
  public static final Attribute
      strengthAttr = new DoubleRange(ATT.TAB_PHYSICS, ATT.G_PHY_GRAV, 1, id_strength, 0.0, 0.1, true);

  /**
   * A shared static list, filled once by the static block, that getInspectableAttributes returns.
   */
  private static Vector attributes = new Vector(1);

  static {
    attributes.add(strengthAttr);
  }

}
