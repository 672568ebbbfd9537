/*
 * Connects a mass point p1 and a tip point p2 through a segment, so that the offset from p1 to p2,
 * scaled by a factor, becomes the mass's velocity. setParams wires up all three objects and must
 * run before any other method. Before a simulation starts or restarts, calculateSpeed may write
 * the velocity into the Mass. During the simulation, move places p2 back at the mass position plus
 * the velocity divided by the factor. The factor and the read-on-init flag can be changed from the
 * inspector, through the formula field "factor", or from the saved setParams call.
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
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.DoubleRange;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * This class implements a behavior for segments, that defines a point's speed
 * as the difference between two points multiplied with a given factor.
 */
public class Velocity extends BehaviorAdaptor
{
    public PGSegment s;

    public Mass a;
    public PGPoint p1, p2;

    private Vec pos = new Vec(0,0,0);
    private double x1,y1,x2,y2;
    
    private double factor = 1.0;
    private boolean readOnInit = true;

    /**
     * The VELOCITY_FACTOR passed here is the id that getAttribute and setAttribute switch on for
     * the factor.
     */
    public final static Attribute factorAttr =
	new DoubleRange(ATT.TAB_PHYSICS,ATT.G_PHY_VELO,
    			1,ATT.VELOCITY_FACTOR,0,5,
				true);    
    
    /**
     * The VELOCITY_READ_ON_INIT passed here is the id handled for readOnInit.
     */
    public final static Attribute readOnInitAttr =
	new BooleanAttr(ATT.TAB_PHYSICS,ATT.G_PHY_VELO,
    			2,ATT.VELOCITY_READ_ON_INIT,
				true);   
    
    
	/**
	 * One raw list shared by every Velocity instance and filled once by the static block below.
	 */
	private static final Vector attributes = new Vector(2);
	
	static {
		attributes.add(factorAttr);
		attributes.add(readOnInitAttr);
	}
	
	/** {@inheritDoc} */
	public Vector<Attribute> getInspectableAttributes() {
		// Returns the shared list itself, not a copy, so any change a caller makes affects all
		// instances.
		return attributes;
	}
	
	/** {@inheritDoc} */
	public Object getAttribute(Attribute attribute, CindyFormatter cf) throws UnsupportedAttributeException {

		switch (attribute.getId()) {
		case ATT.VELOCITY_FACTOR :
			return new Double(factor);
		case ATT.VELOCITY_READ_ON_INIT :
			return readOnInit ? Boolean.TRUE : Boolean.FALSE;
		default:
			return super.getAttribute(attribute, cf);  
		}
	}
	
	/** {@inheritDoc} */
	public void setAttribute(Attribute attribute, AttributeValue val) throws IllegalValueException, UnsupportedAttributeException{

		switch (attribute.getId()) {
		case ATT.VELOCITY_FACTOR :
			factor = val.getAsDouble();
			break;
		case ATT.VELOCITY_READ_ON_INIT :
			readOnInit = val.getAsBoolean();
			break;
		default:
			super.setAttribute(attribute, val);
			break;
		}
	}
	    
    
    public void setReadOnInit(boolean b){
    	readOnInit = b;
    }
    
    public void calculateSpeed(){
        // The mass is looked up again on each call; if p1's behavior is not a Mass, the earlier
        // value of a is kept.
        if (p1.getBehavior() instanceof Mass)
            a = (Mass)p1.getBehavior();
        // When readOnInit is false, the mass keeps whatever velocity it already has.
        if(readOnInit){
        	// Dividing by zr turns homogeneous coordinates into plain ones. For example, with p1
        	// at (1,2), p2 at (3,5) and factor 2, the velocity set below is (4,6).
        	x1 = p1.coord.xr / p1.coord.zr;
            y1 = p1.coord.yr / p1.coord.zr;
            x2 = p2.coord.xr / p2.coord.zr;
            y2 = p2.coord.yr / p2.coord.zr;
        	a.setVelocity ((x2 - x1) * factor,(y2 -y1) * factor);
        }
    }

    public void setupBeforeSimulation() {
        calculateSpeed();
    }
    
    public void setupBeforeRestart() {
        calculateSpeed();
    }
    
    public void move()
    {
        // Dividing by the factor undoes the scaling done in calculateSpeed: a mass at (1,2) with
        // velocity (4,6) and factor 2 puts p2 at (3,5).
        double x = a.x + a.vx / factor;
        double y = a.y + a.vy / factor;
	// The tip position is built in homogeneous form with z set to 1.
	pos.assign(x,y,1.0);

        // p2 is moved through the construction rather than by writing its coordinates directly.
        kernel.construction.simulateMove(p2,pos);
    }
   

    public void setParams(StringPGPair theS, StringPGPair theP1, StringPGPair theP2, Complex c, Bool bool)
    {
        s = (PGSegment)theS.pge;
        // p1 must already carry a Mass behavior, or the cast on the next line fails; this Velocity
        // registers itself as that mass's vel.
        p1 = (PGPoint)theP1.pge;
        ((Mass)p1.getBehavior()).vel = this;
           
        p2 = (PGPoint)theP2.pge;
        // p2's previous behavior is replaced with a VectorTip.
        p2.setBehavior(new VectorTip(p2));
        
        // Only the real part of the complex value is used as the factor.
        factor = c.real;
        readOnInit = bool.booleanValue();
        s.setBehavior(this);
    }

        
    public void write(PrintWriter o, Simulation kernel)
    {
	o.println("behavior {Velocity();");
	// The arguments are written in the same order that setParams takes them.
	o.println("          setParams("+s+","+p1+","+p2+","+factor+","+readOnInit+");");
        writeLevels(o,this,kernel);
	o.println("         }");
    }
    
    /**
     * FIELD_FACTOR is the id that assignFieldValue and setFieldValue handle.
     */
    public int offersField(String field) {
   		if (field.equals("factor"))
   			return FIELD_FACTOR;
   		return super.offersField(field);
   	}
       	
   	public void assignFieldValue(int i, Formula f) {
   		Complex out = null;
   		// For ids from 101 to 130, the formula gets a fresh complex output value before the switch
   		// fills it.
   		if (i>100 && i <=130) {
   			f.out = f.createComplexVal();
   			out = (Complex)f.out;
   		}
   		switch (i) {
   		case FIELD_FACTOR:
   			// The factor is exposed as a complex number with zero imaginary part.
   			out.assign(factor, 0);
   			break;
   			
   		default :
   			super.assignFieldValue(i, f);
   			break;
   		}
   	}
   	
    public void setFieldValue(int id, FormulaValue val, Construction con) {
   		switch (id) {
  		case FIELD_FACTOR:
   	   		// Null or non-complex values are ignored and leave the factor unchanged.
   	   		if (val!=null && val.getType() == FormulaValue.COMPLEX) 
   	   			factor = ((Complex)val).real;
   			break;
   		default:
   			super.setFieldValue(id, val, con);
   			break;
   		}
   	}
    
}
