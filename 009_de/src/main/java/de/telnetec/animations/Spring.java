/*
 * Couples two points with a force, either a linear spring toward a rest length or an
 * inverse-square pull or push. The force is written with opposite signs to the PhysicsParams
 * behaviors of the two points. initialize finds those behaviors and, in mode 1 with readOnInit,
 * measures the current distance as the rest length. updateViews then recomputes the force each
 * step, and getEnergy gives the matching potential energy. When a Motor is set, it modulates the
 * rest length, with motorDrive holding its amplitude (x) and sampling position (y).
 */
package de.telnetec.animations;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.IntProperty;
import de.telnetec.inspector.NamedAttribute;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.inspector.RangeProperty;
import de.telnetec.math.Complex;
import de.telnetec.math.Location;
import de.telnetec.math.Value;

import java.io.PrintWriter;
import java.util.Vector;

public class Spring extends AnimationBehavior {
    public LineElement environment;
    public PointElement startPoint,endPoint;
    public double stiffness=1;
    public double amplitude = 0;
    public double phase = 0;
    public double omega = 1;
    public double restLength=0;
    public Motor motor;

    /**
     * This default environment is replaced by setEnvironment; its springFactor scales the spring
     * force and energy in modes 0 and 1.
     */
    public Environment environment2 = new Environment();

    // 0, 1: spring force (1 uses the rest length); 2, 3: inverse-square forces between the endpoints
    public int forceMode = 0;

    private PhysicsParams startEndpoint,endEndpoint;
    public boolean readOnInit=true;
    /**
     * x holds the amplitude and y the phase passed to the motor; visit and assignProperty update
     * them together with amplitude and phase.
     */
    private Location motorDrive = new Location();
    /**
     * Last force computed by updateViews, applied to the start point with this sign and to the end
     * point negated.
     */
    private double forceY;
    private double forceX;

    public static final Attribute stiffnessAttribute =
        new RangeProperty(3,2,1,31,0,5,true);
    public static final Attribute forceModeAttribute =
        new NamedAttribute(3,2,2,43,0,3,"forceMode",true);
    public static final Attribute readOnInitAttribute =
        new IntProperty(3,2,3,98,true);
    public static final Attribute restLengthAttribute =
        new RangeProperty(3,2,4,34,0,20,true);
    public static final Attribute forceXAttribute =
        new RangeProperty(3,3,5,32,0,1,true);
    public static final Attribute forceYAttribute =
        new RangeProperty(3,3,6,33,0,1,true);

    public static final Attribute omegaAttribute =
        new RangeProperty(3,3,7,227,0,3,true);

    private static final Vector attributes = new Vector(6);
    static {
        attributes.add(stiffnessAttribute);

        attributes.add(forceXAttribute);
        attributes.add(forceYAttribute);
        attributes.add(omegaAttribute);
        attributes.add(restLengthAttribute);

        attributes.add(readOnInitAttribute);
        attributes.add(forceModeAttribute);
    }
    /**
     * Set by initialize even when an endpoint is missing, and cleared by reset.
     */
    public boolean initialized = false;

    public Vector getChildren() {
        return attributes;
    }

    public Object evaluate(Attribute attr, de.telnetec.geometry.Attribute gatt)
                    throws AttributeException {
        switch (attr.getId()) {
        case 31 :
            return new Double(stiffness);
        // Ids 32 and 33 report motorDrive, which visit keeps equal to amplitude and phase.
        case 32 :
            return new Double(motorDrive.getX());
        case 33 :
            return new Double(motorDrive.getY());
        case 34 :
            return new Double(restLength);
        case 43 :
            return new Integer(forceMode);
        case 98 :
            return PGElement.boxBoolean(readOnInit);
        case 227 : // physics omega
            return new Double(omega);
        }
        return super.evaluate(attr, gatt);
    }

    public void visit(Attribute attr, PropertyValue value)
            throws AttributeException2, AttributeException {
        switch (attr.getId()) {
        case 31 :
            stiffness = value.doubleValue();
            break;
        case 32 :
            amplitude = value.doubleValue();
            motorDrive.setX(amplitude);
            break;
        case 33 :
            phase = value.doubleValue();
            motorDrive.setY(phase);
            break;
        case 34 :
            restLength = value.doubleValue();
            // initialize cannot overwrite the new value here, because it measures the length only
            // when readOnInit is true; here it only refreshes the endpoint behaviors.
            if( !readOnInit && forceMode==1 )
                initialize();
            break;
        case 43 :
            forceMode = value.intValue();
            break;
        case 98 :
            readOnInit = value.booleanValue();
            break;
        case 227 : // physics omega
            omega = value.doubleValue();
            break;
        default :
            super.visit(attr, value);
        }
    }

    public void initialize() {
        initialized = true;
        if (startPoint == null || endPoint == null)
            return;
        // Coordinates are homogeneous, so x and y are divided by z.
        double a = startPoint.coordinates.x/startPoint.coordinates.z;
        double b = startPoint.coordinates.y/startPoint.coordinates.z;
        double c = endPoint.coordinates.x/endPoint.coordinates.z;
        double d = endPoint.coordinates.y/endPoint.coordinates.z;

        // instanceof leaves a field as it was when a point has no PhysicsParams behavior.
        if( startPoint.getBehavior() instanceof PhysicsParams )
          startEndpoint = (PhysicsParams)startPoint.getBehavior();
        if( endPoint.getBehavior() instanceof PhysicsParams )
          endEndpoint = (PhysicsParams)endPoint.getBehavior();

        // make length consistent
        if( forceMode==1 && readOnInit )
            restLength = Math.sqrt((a-c)*(a-c)+(b-d)*(b-d));
    }
    public void reset() {
        initialized=false;
    }
    public void setParams(StringPGPair env,StringPGPair start,
                          StringPGPair end,Complex stiff,
                          Complex rest,Complex mode) {
        environment = (SegmentElement)env.element;
        startPoint = (PointElement)start.element;
        endPoint = (PointElement)end.element;
        stiffness = stiff.re;
        restLength = rest.re;
        forceMode = (int)mode.re;
        // Maps script mode to forceMode: 0 stays 0, 1 becomes 1 and reads the rest length on init,
        // 2 becomes 1 and keeps the given rest length, 3 becomes 2, and 4 becomes 3; writeScript
        // reverses this.
        switch(forceMode) {
        case 1:
            readOnInit=true; break;
        case 2:
            forceMode=1;
            readOnInit=false; break;
        case 3:
        case 4:
            forceMode--; break;
        }
        // The behavior is registered on the environment segment, not on the endpoints.
        if (env.element != null) {
            env.element.addBehavior(this);
        }
    }
    public void noReadOnInit() {
        readOnInit = false;
    }
    public void setEnvironment(Complex e) {
        // -1 keeps the current environment; any other value indexes dispatcher.simulation.elements
        // and must point at an Environment.
        int pos = (int)e.re;
        if (pos == -1)
            return;
        environment2 = (Environment)dispatcher.simulation.elements.elementAt(pos);
    }
    public void setMotor(Complex m,Complex a, Complex b) {
        int pos = (int)m.re;
        // -1 leaves the motor unchanged, but motorDrive is set either way.
        if (pos != -1)
            motor = (Motor)dispatcher.simulation.elements.elementAt(pos);
        motorDrive.setLocation(a.re,b.re);
    }
    public void writeScript(PrintWriter o,GlobalSimulation g) {
        o.println("behavior {Spring();");
        // Modes 2 and 3 are written as 3 and 4. Mode 1 without readOnInit is written as 1 followed
        // by noReadOnInit(), which clears the flag that setParams' mode 1 sets again.
        o.println("          setParams("+environment+","+startPoint+","+endPoint
                  +","+stiffness+","+restLength
                  +","+((forceMode==2 || forceMode==3) ? forceMode+1 : forceMode)+");");
        // The environment is written only when it is one of the simulation's elements, so the
        // default one is left out.
        if (g.elements.contains(environment2))
            o.println("           setEnvironment("+g.elements.indexOf(environment2)+");");
        if (motor!=null)
            o.println("           setMotor("+g.elements.indexOf(motor)+
                      ","+motorDrive.getX()+","+motorDrive.getY()+");");
        if( !readOnInit )
            o.println("           noReadOnInit();");
        writeLevels(o,this,g);
        o.println("         }");
    }

    public void updateViews() {
        // The casts run on every call; a point without a behavior leaves its field null, and its
        // own coordinates are used instead.
        startEndpoint = (PhysicsParams)startPoint.getBehavior();
        endEndpoint = (PhysicsParams)endPoint.getBehavior();

        int ds = forceMode;

        double newRestLength;
        // Example: restLength 2, motor value 0.5 and amplitude 0.4 give 2*(1-0.2) = 1.6. Every
        // mode except 1 uses zero.
        if( ds==1 ) {
          if( motor != null )
            newRestLength = restLength
              *( 1-(motor.getValueAt(motorDrive.getY(),omega)*motorDrive.getX()) );
          else newRestLength = restLength;
        } else {
          newRestLength = 0;
        }

        double a,b,c,d;
        double rs;

        // With a behavior present, getSpeed and getGravity take the place of the point's x and y.
        if( startEndpoint != null ) {
          a = startEndpoint.getSpeed();
          b = startEndpoint.getGravity();
        } else {
          a = startPoint.coordinates.x/startPoint.coordinates.z;
          b = startPoint.coordinates.y/startPoint.coordinates.z;
        }
        if( endEndpoint != null ) {
          c = endEndpoint.getSpeed();
          d = endEndpoint.getGravity();
        } else {
          c = endPoint.coordinates.x/endPoint.coordinates.z;
          d = endPoint.coordinates.y/endPoint.coordinates.z;
        }

        // Coincident endpoints give rs = 0, and every branch below divides by it.
        rs = Math.sqrt((a-c)*(a-c)+(b-d)*(b-d));

        if ( (ds == 1) || (ds == 0) ) { // spring and rope
          // Force on the start point along the line to the end point, proportional to the stretch.
          // Example: start (3,0), end (0,0), stiffness 1, rest 1, springFactor 1. Then rs = 3 and
          // forceX = -3*1*2/3 = -2, pulling the start toward the end while the end gets +2.
          forceX = -(a-c)*stiffness*(rs-newRestLength)/rs*environment2.springFactor;
          forceY = -(b-d)*stiffness*(rs-newRestLength)/rs*environment2.springFactor;
        } else if( startEndpoint==null || endEndpoint==null ) {
          forceX = forceY = 0;
        } else if( ds == 2 ) {
          // (a-c)/rs is the unit direction, so dividing by rs cubed leaves a magnitude of
          // stiffness*f1*f2/rs^2 from the endpoints' getFriction values, and a positive product
          // attracts. Example: a-c = 2, rs = 2, stiffness 1 and product 4 give forceX = -1.
          forceX = -(a-c)*stiffness*startEndpoint.getFriction()*endEndpoint.getFriction()/(rs*rs*rs);
          forceY = -(b-d)*stiffness*startEndpoint.getFriction()*endEndpoint.getFriction()/(rs*rs*rs);
        } else if( ds == 3 ) {
          // Same form using getType values with the opposite sign, so a positive product repels.
          forceX = (a-c)*stiffness*startEndpoint.getType()*endEndpoint.getType()/(rs*rs*rs);
          forceY = (b-d)*stiffness*startEndpoint.getType()*endEndpoint.getType()/(rs*rs*rs);
        }
        // A forceMode outside 0..3 leaves forceX and forceY at their previous values.
        if( startEndpoint!=null ) {
          startEndpoint.setSpeed(forceX);
          startEndpoint.setGravity(forceY);
        }
        if( endEndpoint!=null ) {
          endEndpoint.setSpeed(-forceX);
          endEndpoint.setGravity(-forceY);
        }
    }

    public double getEnergy() {
        double ret=0;
        // The endpoint fields are refreshed first because getLength reads them.
        startEndpoint = (PhysicsParams)startPoint.getBehavior();
        endEndpoint = (PhysicsParams)endPoint.getBehavior();
        int ds = forceMode;

        double newRestLength = getRestLength(ds);
        double rs = getLength();

        // Each energy matches its force. The spring gives 0.5*k*stretch^2, and modes 2 and 3 give
        // 1/rs potentials whose negative gradient is the force in updateViews.
        if ( (ds == 1) || (ds == 0) ) { // spring and rope
            ret = 0.5*stiffness*(rs-newRestLength)*(rs-newRestLength)*environment2.springFactor;
        } else if( startEndpoint==null || endEndpoint==null ) {
            ret = 0;
        } else if( ds == 2 ) {
            ret = -stiffness*startEndpoint.getFriction()*endEndpoint.getFriction()/rs;
        } else if( ds == 3 ) {
            ret = stiffness*startEndpoint.getType()*endEndpoint.getType()/rs;
        }
        return ret;
    }

    private double getRestLength(int ds) {
        double newRestLength;
        if( ds==1 ) {
            if( motor != null )
                newRestLength = restLength
                    *( 1-(motor.getValueAt(motorDrive.getY(),omega)*motorDrive.getX()) );
            else newRestLength = restLength;
        } else {
            newRestLength = 0;
        }
        return newRestLength;
    }

    /**
     * Reads startEndpoint and endEndpoint as last set by initialize, updateViews or getEnergy; the
     * length ids in evaluateProperty do not refresh them.
     */
    private double getLength() {
        double rs;
        double a,b,c,d;
        if( startEndpoint!=null ) {
            a = startEndpoint.getSpeed();
            b = startEndpoint.getGravity();
        } else {
            a = startPoint.coordinates.x/startPoint.coordinates.z;
            b = startPoint.coordinates.y/startPoint.coordinates.z;
        }
        if( endEndpoint != null ) {
            c = endEndpoint.getSpeed();
            d = endEndpoint.getGravity();
        } else {
            c = endPoint.coordinates.x/endPoint.coordinates.z;
            d = endPoint.coordinates.y/endPoint.coordinates.z;
        }

        rs = Math.sqrt((a-c)*(a-c)+(b-d)*(b-d));
        return rs;
    }

    /**
     * Formula ids, separate from the inspector ids in evaluate; "pe" and "potential" share 104.
     */
    public int getIdForName(String s) {
        if (s.equals("l")) return 101;
        if (s.equals("f")) return 116;
        if (s.equals("lrest")) return 102;
        if (s.equals("ldiff")) return 103;
        if (s.equals("pe")) return 104;
        if (s.equals("potential")) return 104;
        if (s.equals("strength")) return 105;
        if (s.equals("amplitude")) return 106;
        if (s.equals("phase")) return 107;
        if (s.equals("speed")) return 125;
        return super.getIdForName(s);
    }
    /**
     * evaluate a built-in property
     */
    public void evaluateProperty(int prop, de.telnetec.geometry.formula.BaseFormula bf) {
        Complex c = null;
        // A fresh Complex result is created only for ids 101..110 and 125.
        if ((prop > 100 && prop <= 110) || prop == 125) {
            bf.result = bf.newComplex();
            c = (Complex)bf.result;
        }
        // Id 116 needs no Complex because it stores a Vec2, whose y is -forceY.
        switch(prop) {
        case 101: // l
            c.set(getLength(),0); break;
        case 102: // lrest
            c.set(getRestLength(forceMode),0); break;
        case 103: // ldiff
            // Negative while the spring is stretched: rest 1 and length 3 give -2.
            c.set(getRestLength(forceMode) - getLength(),0); break;
        case 104: // pe
            c.set(getEnergy(),0); break;
        case 105: // strength
            c.set(stiffness,0); break;
        case 106: // amplitude
            c.set(amplitude,0); break;
        case 107: // phase
            c.set(phase,0); break;
        case 116: // f
            bf.result = new de.telnetec.math.Vec2(forceX,-forceY); break;
        case 125: // speed
            c.set(omega,0); break;
        default:
            super.evaluateProperty(prop,bf);
        }
    }
    /**
     * assign a built-in property
     */
    public void assignProperty(int prop, Value arg, Construction rel) {
        // Ids 101, 103, 104 and 116 cannot be assigned here and go to the superclass.
        switch(prop) {
        case 102: // lrest
            // As in every case here, only a Value of type 2 is taken as a Complex, and null or
            // other types are ignored. A negative rest length is raised to 0.
            if(arg != null && arg.getType() == 2) {
                this.restLength= ((Complex)arg).re;
                if( restLength < 0 ) restLength = 0;
            }
            break;
        case 105: // strength
            if(arg != null && arg.getType() == 2) {
                this.stiffness= ((Complex)arg).re;
            }
            break;
        case 106: // amplitude
            if(arg != null && arg.getType() == 2) {
                this.amplitude= ((Complex)arg).re;
                // Keeps motorDrive in step, as visit does for ids 32 and 33.
                this.motorDrive.setX(amplitude);
            }
            break;
        case 107: // phase
            if(arg != null && arg.getType() == 2) {
                this.phase = ((Complex)arg).re;
                this.motorDrive.setY(phase);
            }
            break;
        case 125: // speed
            if(arg != null && arg.getType() == 2) {
                this.omega = ((Complex)arg).re;
            }
            break;
        default:
            super.assignProperty(prop,arg,rel);
        }
    }
}
