/*
 * Joins two geometric points with a force law chosen by forceMode and applies equal and opposite
 * forces to any Potential bodies docked at the ends. Mode 0 pulls like a spring of zero rest
 * length, and mode 1 follows Hooke's law about restLength, optionally modulated by a Motor. Modes
 * 2 and 3 are inverse-square laws using the bodies' strengths or kinds. begin captures the bodies
 * and may measure the rest length, while computeForces and getEnergy re-read the bodies on every
 * call. setParams, setEnvironment, setMotor and noReadOnInit read back what save writes.
 */
package de.telnetec.animations;

import app.export.BooleanValue;
import options.IntegerOptionKey;
import app.export.OptionException;
import app.export.OptionKey;
import app.export.PreferenceKey;
import app.export.PropertyException;
import options.RangedOptionKey;

import de.telnetec.geometry.AttributeValue;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.GeometricObject;
import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.Line2;
import de.telnetec.geometry.Segment2;
import de.telnetec.geometry.formula.FormulaNode;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec2;

import java.io.PrintWriter;
import java.util.Vector;

// Hooke's-Law Spring Behavior. 

public class Spring extends BehaviorAdaptor {

    public Line2 connector;
    public GeometricObject start, end;
    public double strength=1;
    public double amplitude=0;
    public double phase=0;
    private double omega=1;
    public double restLength=0;

    public Motor motor;
    /**
     * Its xScale multiplies both components of the mode 0 and 1 force and their energy.
     * setEnvironment can replace this default with a simulation object.
     */
    public Environment environment = new Environment ();
    public int forceMode=0;
    /**
     * Each holds the endpoint's dock element if it is a Potential, otherwise null. currentLength
     * reads them to choose body centers over point coordinates.
     */
    private Potential startBody, endBody;
    /**
     * In mode 1, a true value makes begin take the rest length from the endpoints' current
     * distance.
     */
    public boolean readOnInit = true;

    /**
     * x holds the motor amplitude and y its phase offset. These values, rather than the amplitude
     * and phase fields, drive restLengthFor and computeForces.
     */
    private Point2D2 motorPhase = new Point2D2 ();

    /**
     * The last force on the start body, kept so formula id 116 can report it.
     */
    private double forceX, forceY;

    private static OptionKey forceModeDescriptor=
	new IntegerOptionKey
	(3, 22, 2, 
	 43, 
	 0, 3, "forceMode", true);

    private static OptionKey readOnInitDescriptor=
	new PreferenceKey
	(3, 22, 3, 98, true);
    
    private static OptionKey strengthDescriptor=
	new RangedOptionKey
	(3, 22, 1, 31, 0.0, 5.0, true);

    private static OptionKey restLengthDescriptor=
	new RangedOptionKey
	(3, 22, 4, 34, 0.0, 20.0, true);

    private static OptionKey amplitudeDescriptor=
	new RangedOptionKey
	(3, 23, 5, 32, 0.0, 1.0, true);

    private static OptionKey phaseDescriptor=
	new RangedOptionKey
	(3, 23, 6, 33, 0.0, 1.0, true);

    private static OptionKey speedDescriptor=
	new RangedOptionKey
	(3, 23, 7, 227, 0.0, 3.0, true);

    private static final Vector properties;
    static {
	properties = new Vector(6);
	properties.add(strengthDescriptor);
	properties.add(amplitudeDescriptor);
	properties.add(phaseDescriptor);
	properties.add(speedDescriptor);
	properties.add(restLengthDescriptor);
	properties.add(readOnInitDescriptor);
	properties.add(forceModeDescriptor);
    }

    @Override
    public final Vector getProperties() {
	return properties;
    }
    @Override
    public final Object getValue(OptionKey key, GeometryFormatter fmt)
	throws OptionException {
	switch (key.getId()) {
	case 34:
	    return new Double(restLength);
	case 31:
	    return new Double(strength);
	case 32:
	    return new Double(motorPhase.xCoord);
	case 33:
	    return new Double(motorPhase.yCoord);
	case 227:
	    return new Double(omega);
	case 43:
	    return new Integer(forceMode);
	case 98:
	    return readOnInit ? Boolean.TRUE : Boolean.FALSE;
	default:
	    return super.getValue(key, fmt);
	}
    }


    @Override
    public final void setValue(OptionKey key, BooleanValue val) 
	throws PropertyException, OptionException {
	switch (key.getId()) {
	case 34:
	    restLength=val.doubleValue();
	    // With readOnInit off, begin keeps the rest length just set here. It only refreshes the
	    // docked bodies and sets running.
	    if (!readOnInit && forceMode==1) {
		begin ();
	    }
	    break;
	case 31:
	    strength=val.doubleValue();
	    break;
	case 43:
	    forceMode=val.intValue();
	    break;
	case 98:
	    readOnInit = val.booleanValue();
	    break;
	case 32:
	    amplitude=val.doubleValue();
	    motorPhase.xCoord = amplitude;
	    break;
	case 33:
	    phase=val.doubleValue();
	    motorPhase.yCoord = phase;
	    break;
	case 227:
	    omega=val.doubleValue();
	    break;
	default: 
	    super.setValue(key, val);
	    break;
	}
    }

    @Override
    public final void begin () {
	running = true;
	if (start!=null && end!=null) {
	    // Homogeneous coordinates are divided by z. The rest length below is measured between
	    // these points, not between body centers.
	    double xUp=start.coords.x / start.coords.z;
	    double yUp=start.coords.y / start.coords.z;
	    double xDown=end.coords.x / end.coords.z;
	    double yDown=end.coords.y / end.coords.z;
	    {
		if (start.getDockElement () 
		    instanceof Potential)
		    startBody = (Potential) start.getDockElement ();
		if (end.getDockElement () 
		    instanceof Potential)
		    endBody = (Potential) end.getDockElement ();
	    }
	    if (forceMode==1 && readOnInit) {
		restLength = 
		    Math.sqrt ((xUp-xDown)*(xUp-xDown)+
			       (yUp-yDown)*(yUp-yDown));
	    }
	}
    }

    @Override
    public final void end () {
	running = false;
    }

    public boolean running = false;

    public void setParams (AttributeValue conn, AttributeValue hang, 
			   AttributeValue load, 
			   Complex strength, Complex restLength, 
			   Complex forceMode) {
	connector = (Segment2) conn.element;
	start = (GeometricObject) hang.element;
	end = (GeometricObject) load.element;
	this.strength = strength.re;
	this.restLength = restLength.re;
	this.forceMode = (int) forceMode.re;
	// Script mode codes differ from internal ones. Code 1 stays mode 1 with readOnInit, 2 becomes
	// mode 1 without it, 3 and 4 become modes 2 and 3, and 0 is unchanged. save applies the
	// inverse, writing modes 2 and 3 as 3 and 4 and emitting noReadOnInit separately.
	switch (this.forceMode) {
	case 1:
	    readOnInit=true;
	    break;
	case 2:
	    this.forceMode=1;
	    readOnInit=false;
	    break;
	case 3:
	case 4:
	    this.forceMode--;
	    break;
	}
	if (conn.element!=null) {
	    conn.element.addBehavior(this);
	}
    }

    public void noReadOnInit () {
	readOnInit = false;
    }

    /**
     * An index of -1 means no environment is given. Any other index is looked up in the
     * simulation's object list, matching the indexOf that save writes.
     */
    public void setEnvironment (Complex e) {
	int idx = (int) e.re;
	if (idx != -1)
	    environment = (Environment) 
		context.simulation.objects.get (idx);
    }

    /**
     * The amplitude and phase go straight into motorPhase, the pair the force and rest length
     * read.
     */
    public void setMotor (Complex m, Complex amp, Complex phase) {
	int idx = (int) m.re;
	if (idx != -1)
	    motor = (Motor) 
		context.simulation.objects.get (idx);
	motorPhase.setCoordinates (amp.re, phase.re);
    }
    
    @Override
    public final void save (PrintWriter w, GlobalSimulation gsim) {
	w.println("behavior {Spring();");
	w.println("          setParams("+connector+","+
		  start+","+end+","+strength+","+
		  restLength+","+(forceMode>=2 ? forceMode+1 : forceMode)+");");
	// The environment is written only when it is in the saved simulation's object list, and the
	// motor only when it is non-null.
	if (gsim.objects.contains (environment)) {
	    w.println("           setEnvironment("+gsim.objects.indexOf (environment)+
		      ");");
	}
	if (motor != null) {
	    w.println("           setMotor("+gsim.objects.indexOf (motor)+
		      ","+motorPhase.xCoord+","+motorPhase.yCoord+");");
	}
	if (!readOnInit) {
	    w.println("           noReadOnInit();");
	}
	save (w, this, gsim);
	w.println("         }");
    }

    @Override
    public final void computeForces () {
	// Dock elements are re-read on every call, so a change of docking since begin is picked up
	// here.
	startBody = start.getDockElement () instanceof Potential ? (Potential) start.getDockElement () : null;
	endBody = end.getDockElement () instanceof Potential ? (Potential) end.getDockElement () : null;
	double from;
	// The rest length is zero except in mode 1, where a motor scales it by 1 minus displacement
	// times amplitude; this matches restLengthFor.
	from = 
	    forceMode == 1 ?
	    (motor != null ? 
	     restLength * (1-
			   motor.displacement (motorPhase.yCoord, 
					       omega)  * motorPhase.xCoord) :
	     restLength) :
	     0; 
	double xUp=startBody != null ? startBody.getCenterX () : start.coords.x / start.coords.z;
	double yUp=startBody != null ? startBody.getCenterY () : start.coords.y / start.coords.z;
	double xDown=endBody != null ? endBody.getCenterX () : 
	    end.coords.x / end.coords.z;
	double yDown=endBody != null ? endBody.getCenterY () : 
	    end.coords.y / end.coords.z;
	double d=Math.sqrt ((xUp-xDown)*(xUp-xDown)+(yUp-yDown)*(yUp-yDown));
	// A zero length lands here too. Because d == 0 fails the inner test, both forces become zero,
	// and the Hooke branch never divides by zero.
	if (d == 0 || 
	    (forceMode != 1 && 
	     forceMode != 0)) {
	    if (startBody != null && endBody != null && d != 0) {
		// Dividing the offset by d cubed gives a magnitude of strength times the product over d
		// squared. Mode 2 pulls the ends together when the strength product is positive, and mode
		// 3 pushes them apart when the kind product is positive. Without two Potential bodies the
		// force is zero.
		d = d*d*d;
		if (forceMode == 
		    2) {
		    forceX = -(xUp-xDown)*strength*
			startBody.getStrength()*endBody.getStrength()/d;
		    forceY = -(yUp-yDown)*strength*
			startBody.getStrength()*endBody.getStrength()/d;
		} else if (forceMode == 
		    3) {
		    forceX = (xUp-xDown)*strength*
			startBody.getKind()*endBody.getKind()/d;
		    forceY = (yUp-yDown)*strength*
			startBody.getKind()*endBody.getKind()/d;
		}
	    } else {
		forceX = forceY = 0;
	    }
	} else {
	    // For example, start (3,0), end (0,0), restLength 1, strength 2 and xScale 1 give d = 3,
	    // right = 2 and forceX = -3*2*2/3 = -4, pulling the start toward the end. In mode 0 from
	    // is 0, so the force is just minus the offset times strength.
	    double right=d-from;
	    forceX = -(xUp-xDown)*strength*right/d*environment.xScale;
	    forceY = -(yUp-yDown)*strength*right/d*environment.xScale;
	}	
	// The start body receives the force and the end body its negation, so the pair is equal and
	// opposite.
	if (startBody!=null) {
	    startBody.setCenterX (forceX);
	    startBody.setCenterY (forceY);
	}
	if (endBody!=null) {
	    endBody.setCenterX (-forceX);
	    endBody.setCenterY (-forceY);
	}
    }

    @Override
    public final double getEnergy () {
	double e=0;
	// The bodies are refreshed before currentLength, which reads them.
	startBody = start.getDockElement () instanceof Potential ? (Potential) start.getDockElement () : null;
	endBody = end.getDockElement () instanceof Potential ? (Potential) end.getDockElement () : null;
	double from=restLengthFor (forceMode);
	double h=currentLength ();
	double d=currentLength ();
	// The Hooke energy is 0.5 times strength times (d minus rest) squared times xScale. Modes 2
	// and 3 give minus strength times S1 times S2 over d, and strength times K1 times K2 over d,
	// the potentials of the forces computed above. Both are zero without two bodies.
	if (forceMode == 1 || 
	    forceMode == 0) {
	    double right=d-from;
	    e=0.5*strength*right*right*environment.xScale;
	} else {
	    if (startBody != null && endBody != null) {
		if (forceMode == 
		    2) {
		    e = -strength*
			startBody.getStrength()*endBody.getStrength()/h;
		} else if (forceMode == 
		    3) {
		    e = strength*
			startBody.getKind()*endBody.getKind()/h;
		}
	    } else e=0;
	}
	return e;
    }

    /**
     * The parameter shadows the field. For example, restLength 2, displacement 0.5 and amplitude
     * 0.4 give 2*(1 - 0.2) = 1.6.
     */
    private double restLengthFor (int forceMode)  {
	return 
	    forceMode == 1 ?
	    (motor != null ? 
	     restLength * (1-
			   motor.displacement (motorPhase.yCoord, 
					       omega)  * motorPhase.xCoord) :
	     restLength) :
	     0; 
    }

    /**
     * Uses body centers when Potentials are docked, otherwise the points' coordinates divided by
     * z. computeForces and getEnergy refresh the body fields first, but evaluateFormula's length
     * cases use whatever values were last set.
     */
    private double currentLength () {
	double xUp=startBody != null ? startBody.getCenterX () : start.coords.x / start.coords.z;
	double yUp=startBody != null ? startBody.getCenterY () : start.coords.y / start.coords.z;
	double xDown=endBody != null ? endBody.getCenterX () : 
	    end.coords.x / end.coords.z;
	double yDown=endBody != null ? endBody.getCenterY () : 
	    end.coords.y / end.coords.z;
	double d=Math.sqrt ((xUp-xDown)*(xUp-xDown)+(yUp-yDown)*(yUp-yDown));
	return d;
    }

    @Override
    public final int getParameterId(String s) {
	// Both "pe" and "potential" map to 104. These ids are the values evaluateFormula and
	// applyParameter switch on.
	if (s.equals ("l")) return 101;
	if (s.equals ("f")) return 116;
	if (s.equals ("lrest")) return 102;
	if (s.equals ("ldiff")) return 103;
	if (s.equals ("pe")) return 104;
	if (s.equals ("potential")) return 104;
	if (s.equals ("strength")) return 105;
	if (s.equals ("amplitude")) return 106;
	if (s.equals ("phase")) return 107;
	if (s.equals ("speed")) return 125;
	return super.getParameterId(s);
    }

    @Override
    public final void evaluateFormula(int mode, FormulaNode node) {
	node.result = node.asComplex();
	Complex nr = (Complex) node.result;
	switch (mode) {
	case 105: 
	    nr.set(strength, 0);
	    break;
	// Rest length minus current length, so the result is positive when the spring is compressed.
	// For example, rest 2 and length 3 give -1.
	case 103: 
	    {
		double diff=restLengthFor (forceMode);
		{
		    diff -= currentLength ();
		}
		nr.set(diff, 0);
	    }
	    break;
	// Replaces the Complex result with a vector holding the force from the last computeForces
	// call, with y negated.
	case 116: 
	    node.result = 
		new Vec2 (forceX, -forceY);
	    break;
	case 102: 
	    nr.set(restLengthFor (forceMode), 0);
	    break;
	case 101: 
	    {
		double dist = currentLength ();
		nr.set(dist, 0);
	    }
	    break;
	case 104: 
	    nr.set(getEnergy (), 0);
	    break;
	case 106: 
	    nr.set(amplitude, 0);
	    break;
	case 107: 
	    nr.set(phase, 0);
	    break;
	case 125: 
	    nr.set(omega, 0);
	    break;
	default:
	    super.evaluateFormula(mode, node);
	}
    }

    @Override
    public final void applyParameter(int mode, Expression arg, Construction cons) {
	// Only ids 102, 105, 106, 107 and 125 are writable, and an argument is used only when its
	// count() is 2.
	switch (mode) {
	case 102:
	    if (arg!=null && arg.count()==2) {
		restLength = ((Complex) arg).re;
		// Negative rest lengths are clamped to zero.
		if (restLength<0) restLength = 0;
	    }
	    break;
	case 105:
	    if (arg!=null && arg.count()==2) {
		strength = ((Complex) arg).re;
	    }
	    break;
	case 106:
	    if (arg!=null && arg.count()==2) {
		// motorPhase is updated here as well, because the force reads motorPhase rather than the
		// amplitude field.
		amplitude=((Complex) arg).re;
		motorPhase.xCoord = amplitude;
	    }
	    break;
	case 107:
	    if (arg!=null && arg.count()==2) {
		phase=((Complex) arg).re;
		motorPhase.yCoord = phase;
	    }
	    break;
	case 125:
	    if (arg!=null && arg.count()==2) 
		omega=((Complex) arg).re;
	    break;
	default:
	    super.applyParameter(mode, arg, cons);
	    break;
	}
    }
}
