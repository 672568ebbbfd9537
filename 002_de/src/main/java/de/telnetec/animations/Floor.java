/*
 * Makes a line act as a floor for all simulation masses. setParams binds the line and the
 * simulation's mass list, both of which doCollisions reads, so it must run first. In doCollisions,
 * each mass past the floor height runs the hit script and bounces back with damped velocities. The
 * inspector shows and accepts damping as 1 minus the stored factor, while formula fields and
 * setParams use the stored factor directly.
 */
package de.telnetec.animations;

import de.telnetec.controls.FileOps;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGLine;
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

import java.io.PrintWriter;
import java.util.Vector;

public class Floor extends BehaviorAdaptor {
	public PGLine s;

	public double fx, fy;
	public Vector masses;
	public double xdamp = 0.05;
	public double ydamp = 0.5;
	
	public double yoff = 0.01;

    /**
     * Offered in the inspector with bounds 0.0 and 0.25 and shown without conversion.
     */
    public static final Attribute yOffAttr = new DoubleRange(ATT.TAB_PHYSICS,ATT.G_PHY_DAMPING,2,ATT.FLOOR_YOFF,0.0,0.25,true);

	/**
	 * Static and shared by all floors; xDampAttr, yDampAttr and hitScriptAtt are not declared in
	 * this class.
	 */
	private static final Vector attributes = new Vector(3);
	static {
		attributes.add(xDampAttr);
		attributes.add(yDampAttr);
		attributes.add(yOffAttr);
		attributes.add(hitScriptAtt);
	}

	public Vector<Attribute> getInspectableAttributes() {
		return attributes;
	}

	public Object getAttribute(Attribute attr,CindyFormatter formatter)
	throws UnsupportedAttributeException {
		switch (attr.getId()) {
			case ATT.BEHAVIOR_XDAMP:
				// Inspector values are 1 minus the stored factor: the default xdamp 0.05 shows as
				// 0.95, and ydamp 0.5 as 0.5.
				return new Double(1-xdamp);
			case ATT.BEHAVIOR_YDAMP:
				return new Double(1-ydamp);
			case ATT.BOUNCER_SCRIPT:
				return getScript();
			case ATT.FLOOR_YOFF:
				return new Double(yoff);
		}
		return super.getAttribute(attr,formatter);
	}

	public void setAttribute(Attribute attr,AttributeValue value
	)throws IllegalValueException,
	UnsupportedAttributeException {
		switch (attr.getId()) {
			case ATT.BEHAVIOR_XDAMP:
				// Inverse of the getAttribute mapping; for example, entering 0.95 stores 0.05.
				xdamp = 1-value.getAsDouble();
				break;
			case ATT.BEHAVIOR_YDAMP:
				ydamp = 1-value.getAsDouble();
				break;
			case ATT.BOUNCER_SCRIPT:
				setScript(value.getAsString());
				break;
			case ATT.FLOOR_YOFF:
				yoff = value.getAsDouble();
				break;
			default:
				super.setAttribute(attr,value);
				break;
		}
	}

	public double getXdamp() {
		return xdamp;
	}
	
	public void setXdamp(double xdamp) {
		this.xdamp = xdamp;
	}

	public double getYdamp() {
		return ydamp;
	}
	
	public void setYdamp(double ydamp) {
		this.ydamp = ydamp;
	}

	public double getYoff() {
		return yoff;
	}
	
	public void setYoff(double yoff) {
		this.yoff = yoff;
	}

	
	
	double deltat;

	public void doCollisions() {
		// Only coord.yr and coord.zr are read, so every mass is compared against one y value
		// whatever its x; with y growing downward, mass.y > w means the mass is below the floor.
		double w = -s.coord.zr / s.coord.yr;
		for (int i = 0; i < masses.size(); i++) {
		    Mass mass = (Mass)masses.elementAt(i);
		    // When both factors are exactly 1 (inspector 0), the mass goes back to its previous
		    // position yo and gets its previous vertical velocity reversed; vx is untouched.
		    if (ydamp == 1 && xdamp == 1 && mass.y > w) {
		    	 doHitScript(mass);
		    	 mass.vy = -mass.vyo*ydamp;
		    	 mass.y = mass.yo;
			} else if (mass.y > w) {
				    doHitScript(mass);
					mass.y = w-yoff;		    	 
					mass.vy = -mass.vy*ydamp;
					mass.vx = mass.vx*xdamp;
					// A yoff above 0.5 lies outside the inspector range and can come from
					// setParams or setYoff; it leaves the mass at rest on the lifted position.
					if (yoff > 0.5) {
						mass.y = w-yoff;		    	 
						mass.vy = 0;
						mass.vx = 0;
					}
			}
		}
	}

	/**
	 * Besides copying the real parts, it registers this floor on the line's element and caches the
	 * simulation's mass list for doCollisions.
	 */
	public void setParams(StringPGPair line,Complex xDamp,Complex yDamp,Complex yo) {
		s = (PGLine)line.pge; 
		xdamp = xDamp.real;
		ydamp = yDamp.real;
		yoff = yo.real;

		line.pge.setBehavior(this);
		masses = kernel.simulation.masses;
	}
	
	public void write(PrintWriter out,Simulation sim) {
		out.println("behavior {Floor();");
		out.println("          setParams("+s+","+xdamp+","+ydamp+","+yoff+");");
		// The script line is written only when a script is set and non-empty, quoted by FileOps.
		if (getScript() != null && !getScript().equals(""))
			out.println("          setScript("+FileOps.quote(getScript())+");");
		writeLevels(out,this,sim);
		out.println("         }");
	}
	
	  public int offersField(String name) {
		    if (name.equals("xdamp")) 
		    	return FIELD_XDAMP;
		    if (name.equals("ydamp")) 
		    	return FIELD_YDAMP;
		    return super.offersField(name);
		  }
		  
		public void assignFieldValue(int field,Formula formula) {
			Complex outc = null;
			// Only ids 101–130 get a fresh complex output; FIELD_XDAMP and FIELD_YDAMP fall in that range.
			if (field > FIELD_SIM && field <= 130) {
				formula.out=formula.createComplexVal();
		        outc = (Complex)formula.out;
			}
			switch (field) {
			// Formulas read the stored factor, not the inspector's 1 minus factor.
			case FIELD_XDAMP: outc.assign(xdamp,0); break;
			case FIELD_YDAMP: outc.assign(ydamp,0); break;
			default: super.assignFieldValue(field, formula);
			}
		}
	  	public void setFieldValue(int field,FormulaValue val,Construction con) {
			switch (field) {
			case FIELD_XDAMP: 
				// Null or non-complex values are ignored, and only the real part is used.
				if (val != null && val.getType() == FormulaValue.COMPLEX)
			        xdamp = ((Complex)val).real;
				break;
			case FIELD_YDAMP: 
				if (val != null && val.getType() == FormulaValue.COMPLEX)
					ydamp = ((Complex)val).real;
				break;
			default: super.setFieldValue(field, val, con);
			}
	  	}
	/**
	 * Keeps the step size in deltat and calls resetForces.
	 */
	public void initRK(double deltat) {
		this.deltat = deltat;
		resetForces();
	}
	public String mainOwnerName() {
		// The floor is named after its line's label.
		return s.label;
	}
}
