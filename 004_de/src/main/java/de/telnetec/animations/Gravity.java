/*
 * Models a uniform field whose direction and size come from the displacement between two geometric
 * points: point B minus point A, each dehomogenized by dividing x and y by z, times strength.
 * setParams must run first, because it binds the points and the shared masses list from
 * owner.simulation. accumulateForces adds the field, weighted by mass, to each Mass. applyForce
 * adds it, scaled by the time step, to a given force vector. potentialEnergy sums the matching
 * linear potential over the simulation's masses. Strength can be read and set through option id
 * 24, the formula names "pe", "potential" and "strength", and the setParams text that
 * writeBehavior emits.
 */
package de.telnetec.animations;

import app.export.BooleanValue;
import app.export.DoubleOption;
import app.export.OptionException;
import app.export.OptionKey;
import app.export.PropertyException;

import de.telnetec.geometry.AttributeValue;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.Element;
import de.telnetec.geometry.GeometricObject;
import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.formula.FormulaNode;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Point2D2;

import java.io.PrintWriter;
import java.util.Vector;

public class Gravity extends BehaviorAdaptor
{

	private Element anchor;
	/**
	 * The force and energy methods read both points live on each call, so moving either point
	 * changes the field at once.
	 */
	private GeometricObject pointA, pointB;
	/**
	 * Holds the last field computed per unit mass; applyForce and accumulateForces each overwrite
	 * it before they use it.
	 */
	private double forceX, forceY;
	private double strength = 0.02;

	/**
	 * The same Vector as owner.simulation.masses, bound by reference in setParams; it stays null
	 * until then.
	 */
	private Vector masses;

	private static OptionKey strengthProperty = new DoubleOption(3, 25, 1, 24, 0.0,
																 0.1, true);
	private static Vector properties;

	static
	{
		properties = new Vector(1);
		properties.add(strengthProperty);
	}

	@Override
	public final Vector getProperties()
	{
		return properties;
	}

	@Override
	public final Object getProperty(OptionKey key, GeometryFormatter gf)
		throws OptionException
	{
		// Id 24 is the only key handled here; every other key goes to the superclass.
		switch (key.getId())
		{
			case 24:
				return new Double(strength);
			default:
				return super.getProperty(key, gf);
		}
	}

	@Override
	public final void setProperty(OptionKey key, BooleanValue value)
		throws PropertyException, OptionException
	{
		switch (key.getId())
		{
			case 24:
				strength = value.getDouble();
				break;
			default:
				super.setProperty(key, value);
		}

	}
	
	public double getStrength()
	{
		return strength;
	}
	
	public void setStrength(double h)
	{
		strength = h;
	}

	// The force points from pointA towards pointB and grows with their distance.
	@Override
	public final void applyForce(double timeStep, int step,
		double probability, Point2D2 velocity, Point2D2 force)
	{
		double pax = pointA.position.x / pointA.position.z;
		double pay = pointA.position.y / pointA.position.z;
		double pbx = pointB.position.x / pointB.position.z;
		double pby = pointB.position.y / pointB.position.z;

		// Example: A=(0,0), B=(3,4), strength 0.02 gives a field of (0.06, 0.08).
		forceX = -(pax - pbx) * strength;
		forceY = -(pay - pby) * strength;

		// The field is added to force rather than assigned, so contributions from other behaviors
		// already in force are kept.
		force.xCoord += forceX * timeStep;
		force.yCoord += forceY * timeStep;

	}

	@Override
	public final void accumulateForces()
	{
		double pax = pointA.position.x / pointA.position.z;
		double pay = pointA.position.y / pointA.position.z;
		double pbx = pointB.position.x / pointB.position.z;
		double pby = pointB.position.y / pointB.position.z;

		forceX = -(pax - pbx) * strength;
		forceY = -(pay - pby) * strength;

		// Each mass gets the field times its own mass, so with the example field a mass of 2
		// receives (0.12, 0.16); an empty list changes nothing.
		for (int i = 0; i < masses.size(); i++)
		{
			Mass m = (Mass) masses.elementAt(i);
			m.forceX += forceX * m.mass;
			m.forceY += forceY * m.mass;
		}
	}
	
	@Override
	public final double potentialEnergy()
	{
		double pax = pointA.position.x / pointA.position.z;
		double pay = pointA.position.y / pointA.position.z;
		double pbx = pointB.position.x / pointB.position.z;
		double pby = pointB.position.y / pointB.position.z;
		
		double dist = Math.sqrt((pax-pbx)*(pax-pbx)+(pay-pby)*(pay-pby));
		
		// This reads the list from owner.simulation at call time and does not use the field bound
		// in setParams.
		Vector masses = owner.simulation.masses;
		// Example: a mass of 1 at (1,1), A at the origin, B at (3,4) and strength 0.02 give pe =
		// -0.02*(3+4) = -0.14; the negative gradient of this sum equals the force accumulateForces
		// applies.
		double pe = 0.0;
		for (int i = 0; i < masses.size(); i++)
		{
			Mass m = (Mass)masses.elementAt(i);
			// Energy is the sum of -mass*strength*((B-A).pos) over all masses, matching the force;
			// an empty list gives zero.
			pe += -m.mass*strength*((pbx-pax)*m.posX + (pby-pay)*m.posY);
		}
		return pe;
	}

	/**
	 * Only the real part of s becomes strength; owner must already be set, since
	 * owner.simulation.masses is read here.
	 */
	public void setParams(AttributeValue an, AttributeValue pa, AttributeValue pb, Complex s)
	{
		anchor = (Element) an.value;
		pointA = (GeometricObject) pa.value;
		pointB = (GeometricObject) pb.value;
		strength = s.re;

		// Registering on the anchor element attaches this behavior to it.
		an.value.addBehavior(this);

		masses = owner.simulation.masses;
	}

	@Override
	public final void writeBehavior(PrintWriter p, GlobalSimulation ctx)
	{
		// The arguments are written in the same order setParams takes them, so reading the text
		// back restores the points and the strength.
		p.println("behavior {Gravity();");
		p.println("          setParams(" + anchor + "," + pointA + ","
				  + pointB + "," + strength + ");");
		this.writeAttributes(p, this, ctx);
		p.println("         }");
	}
	
	@Override
	public final int getPropertyId(String name)
	{
		if (name.equals("pe"))
			return 104;
		if (name.equals("potential"))
			return 104;
		if (name.equals("strength"))
			return 105;
		return super.getPropertyId(name);
	}
	
	@Override
	public final void getFormulaValue(int id, FormulaNode result)
	{
		Complex c = null;

		// Ids 101 to 130 turn result into a Complex; both 104 and 105 fall in that range, so c is
		// set whenever the switch uses it.
		if (id > 100 && id <= 130)
		{
			result.result = result.asComplex();
			c = (Complex)result.result;
		}
		
		switch (id)
		{
			case 104:
				c.set(potentialEnergy(),0);
				return;
			case 105:
				c.set(strength,0);
				return;
		}
		super.getFormulaValue(id,result);
	}
	
	@Override
	public final void setFormulaValue(int id, Expression exp, Construction c)
	{
		switch (id)
		{
			case 105:
				// Only a value of type 2 is read, as a Complex, and only its real part; any other
				// type leaves strength unchanged.
				if (exp != null && exp.getType() == 2)
				{
					strength = ((Complex)exp).re;
				}
				break;
			default:
				super.setFormulaValue(id,exp,c);
		}
	}

}
