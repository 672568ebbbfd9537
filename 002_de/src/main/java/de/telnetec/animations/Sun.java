/*
 * Acts as a fixed attractor at point p1. It implements MassLike, so others can read its position,
 * mass and zero charge, but forces added to it are discarded. Each calculateForces pass adds an
 * inverse-square pull toward the sun to every Mass in kernel.simulation.masses. potentialEnergy
 * sums the matching -m*M/l terms, and probeForces evaluates the same pull at an arbitrary
 * position. The mass is reachable through the inspector, formula fields and the text that write
 * emits and setParams reads back.
 */
package de.telnetec.animations;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGPoint;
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

public class Sun extends BehaviorAdaptor implements MassLike {

  // Parameter set
  public PGPoint		p1;
  /**
   * Starts at 10 and feeds every force and energy term below.
   */
  private double		mass = 10;
  
  /**
   * Refreshed from kernel.simulation.masses by calculateForces and potentialEnergy; every element
   * is cast to Mass.
   */
  public Vector		masses;

	public static final Attribute
		massAttr = new DoubleRange(ATT.TAB_PHYSICS, ATT.G_PHY_SUN, 1, ATT.SUN_MASS, 0, 30, true);

	/**
	 * Shared by all suns through getInspectableAttributes.
	 */
	private static final Vector attributes = new Vector(1);
	static {
		attributes.add(massAttr);
	}

	public Object getAttribute(Attribute attr, CindyFormatter formatter)
			throws UnsupportedAttributeException {
		switch (attr.getId()) {
		case ATT.SUN_MASS:
			return Double.valueOf(mass);
		default:
			return super.getAttribute(attr, formatter);
		}
	}
	@Override
	public void setAttribute(Attribute attr, AttributeValue value)
			throws IllegalValueException, UnsupportedAttributeException {
		switch (attr.getId()) {
		case ATT.SUN_MASS:
			mass = value.getAsDouble();
			break;
		default:
			super.setAttribute(attr, value);
		}
	}
	
	@Override
	public Vector<Attribute> getInspectableAttributes() {
		return attributes;
	}

	public double getX() {
		return p1.coord.xr/p1.coord.zr;
	}
	public double getY() {
		return p1.coord.yr/p1.coord.zr;
	}
	public double getMass() {
		return mass;
	}
	/**
	 * Charge is always zero, so an Electro spring attached to a sun yields zero force and energy.
	 */
	public int getCharge() {
		return 0;
	}
	/**
	 * Incoming forces are dropped, so the sun's position comes only from its point.
	 */
	public void addToFx(double fx) {}
	public void addToFy(double fy) {}

	public void setMass(double mass) {
		this.mass = mass;
	}

	/**
	 * Here mass is the probe's mass, while charge and radius are unused. The result is added into
	 * force so that several sources can accumulate.
	 */
	public void probeForces(double mass, int charge, double radius,
			Point2D pos, Point2D force) {
		double x1 = p1.coord.xr/p1.coord.zr;
		double y1 = p1.coord.yr/p1.coord.zr;
		double x2 = pos.x;
		double y2 = pos.y;
	
		double l = Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
		// Dividing the offset by l cubed gives an inverse-square pull toward the sun.
		double fx = (x1-x2)*this.mass*mass/(l*l*l);
		double fy = (y1-y2)*this.mass*mass/(l*l*l);
		force.x += fx;
		force.y += fy;
	}
	
	public void calculateForces() {
		masses = kernel.simulation.masses;
		double x1 = p1.coord.xr/p1.coord.zr;
		double y1 = p1.coord.yr/p1.coord.zr;
		for (int i = 0; i < masses.size(); ++i) {
			Mass mass = (Mass)masses.elementAt(i);
			double x2 = mass.x;
			double y2 = mass.y;

			double l = Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
			double fx = (x1-x2)*this.mass*mass.mass/(l*l*l);
			double fy = (y1-y2)*this.mass*mass.mass/(l*l*l);
			// Example: a sun of mass 10 at (0,0) and a mass 2 at (3,4) give l = 5 and fx =
			// -3*10*2/125 = -0.48, the amount added.
			mass.fx += fx;
			mass.fy += fy;
		}
	}
	
	public double potentialEnergy() {
		this.masses = kernel.simulation.masses;
		double x1 = p1.coord.xr/p1.coord.zr;
		double y1 = p1.coord.yr/p1.coord.zr;
		double V=0;
		Vector masses=kernel.simulation.masses;
		for (int i = 0; i < masses.size(); ++i) {
			Mass mass = (Mass)masses.elementAt(i);
			double x2 = mass.x;
			double y2 = mass.y;

			double l = Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
			// Example: a sun of mass 10 and a mass 2 at distance 5 add -4 to V.
			V+=-mass.mass*this.mass/l;
		}
		return V;		
	}
		
	/**
	 * p1.pge must be a point; the sun becomes that point's behavior.
	 */
	public void setParams(StringPGPair p1, Complex mass) {
		this.p1=(PGPoint)p1.pge;
		this.mass = mass.real;
		p1.pge.setBehavior(this);
	}

	public void write(PrintWriter out, Simulation s) {
		out.println("behavior {Sun();");
		out.println("          setParams("+p1+","+mass+");");
		writeLevels(out, this, s);
		out.println("         }");
	}

	public int offersField(String name) {
		if (name.equals("pe"))
			return FIELD_POTENTIAL;
		if (name.equals("potential"))
			return FIELD_POTENTIAL;
		if (name.equals("mass"))
			return FIELD_MASS;
		return super.offersField(name);
	}
	
	public void assignFieldValue(int which, Formula formula) {
		Complex outc=null;
		// Only ids 101 to 130 get a fresh complex result. FIELD_POTENTIAL and FIELD_MASS fall in
		// that range, and other ids go to the superclass untouched.
		if(which > FIELD_SIM && which <=130) {
			formula.out=formula.createComplexVal(); 
			outc=(Complex)formula.out;
		}
		switch (which) {
		case FIELD_POTENTIAL:
			outc.assign(potentialEnergy(),0);
			return;
		case FIELD_MASS:
			outc.assign(mass,0);
			return;
		}
		super.assignFieldValue(which, formula);
	}
	
	public void setFieldValue(int which, FormulaValue val,
			Construction construction) {
		switch (which) {
		case FIELD_MASS:
			// Null or non-complex values are ignored, and the call returns without reaching the
			// superclass.
			if (val != null && val.getType() == FormulaValue.COMPLEX) 
				mass=((Complex)val).real;
			return;		
		}
		super.setFieldValue(which, val, construction);
	}
}
