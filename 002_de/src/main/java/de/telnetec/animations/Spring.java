/*
 * Models a force element between two points for the physics simulation. Each call to
 * calculateForces measures the distance between the ends, picks a force law by type, and adds
 * equal and opposite force components to whichever ends carry MassLike behaviors. Rubber and Hook
 * push or pull toward a rest length: zero for Rubber, and l0 for Hook, optionally scaled by a
 * Motor. Newton attracts and Electro repels by an inverse-square law. setupBeforeSimulation caches
 * the end masses and may re-read l0 from the drawing. The inspector, formula fields, write and
 * setParams all reach the same parameters.
 */
package de.telnetec.animations;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGLine;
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
import de.telnetec.inspector.IntRangeNamed;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec2;

import java.io.PrintWriter;
import java.util.Vector;

public class Spring extends BehaviorAdaptor {

  // Parameter set
  public PGLine  line;
  public PGPoint p1;
  public PGPoint p2;

  /**
   * Scales every force law, and for Rubber and Hook it is further multiplied by
   * env.springstrength.
   */
  public double       strength     = 1;
  public double       amplitude    = 0;
  public double       phase        = 0;
  public double       speed        = 1;
  /**
   * Rest length, used only by Hook; setupBeforeSimulation and init may overwrite it with the
   * current distance between the ends.
   */
  public double       l0           = 0;
  public Motor        motor;
  public Environment   env          = new Environment();
  /**
   * Holds one of the four constants below; the codes used in written text differ, as setParams and
   * write show.
   */
  public int          type         = RUBBER;
  /**
   * Cached MassLike behaviors of p1 and p2. Null means that end is a plain point read from its
   * construction coordinates and receives no force.
   */
  private MassLike    massA, massB;
  public boolean      inActiveSimulation;
  public boolean      readOnInit   = true;

  /**
   * x holds amplitude and y holds phase, mirroring those two fields; every setter updates both,
   * and the motor term and write read from here.
   */
  private Point2D     amplitudePhase = new Point2D();

  /**
   * Force on massA from the last calculateForces call; massB receives the negation. FIELD_F
   * reports these values.
   */
  private double fx, fy;

  public static final int RUBBER   = 0;
  public static final int HOOK     = 1;
	public static final int NEWTON = 2;
	public static final int ELECTRO = 3;

	// Inspectable Attributes

	public static final Attribute
		strengthAttr = new DoubleRange(ATT.TAB_PHYSICS, ATT.G_PHY_SPRING, 1, ATT.SPRING_STRENGTH, 0, 5, true),
		typeAttr = new IntRangeNamed(ATT.TAB_PHYSICS, ATT.G_PHY_SPRING, 2, ATT.SPRING_TYPE, RUBBER,
				3, "forceMode", true),
		readOnInitAttr = new BooleanAttr(ATT.TAB_PHYSICS, ATT.G_PHY_SPRING, 3, ATT.SPRING_READ_ON_INIT, true),
		l0Attr = new DoubleRange(ATT.TAB_PHYSICS, ATT.G_PHY_SPRING, 4, ATT.SPRING_L0, 0, 20, true),
		amplitudeAttr = new DoubleRange(ATT.TAB_PHYSICS, ATT.G_PHY_SPRING_ACTUATION, 5, ATT.SPRING_AMPLITUDE, 0, 1, true),
		phaseAttr = new DoubleRange(ATT.TAB_PHYSICS, ATT.G_PHY_SPRING_ACTUATION, 6, ATT.SPRING_PHASE, 0, 1, true),
		speedAttr = new DoubleRange(ATT.TAB_PHYSICS, ATT.G_PHY_SPRING_ACTUATION, 7, ATT.SPRING_SPEED, 0, 3, true);

	/**
	 * Returned as is by getInspectableAttributes, so one list is shared by all springs.
	 */
	private static final Vector<Attribute> attributes = new Vector<Attribute>(6);
	static {
		attributes.add(strengthAttr);
		attributes.add(amplitudeAttr);
		attributes.add(phaseAttr);
		attributes.add(speedAttr);
		attributes.add(l0Attr);
		attributes.add(readOnInitAttr);
		attributes.add(typeAttr);
	}

	public Vector<Attribute> getInspectableAttributes() {
		return attributes;
	}

	@Override
	public Object getAttribute(Attribute attr, CindyFormatter formatter)
			throws UnsupportedAttributeException {
		// Amplitude and phase are read from amplitudePhase, not from the fields; unknown ids go to
		// the superclass.
		switch (attr.getId()) {
		case ATT.SPRING_STRENGTH:
			return Double.valueOf(strength);
		case ATT.SPRING_READ_ON_INIT:
			return readOnInit ? Boolean.TRUE : Boolean.FALSE;
		case ATT.SPRING_L0:
			return Double.valueOf(l0);
		case ATT.SPRING_AMPLITUDE:
			return amplitudePhase.getX();
		case ATT.SPRING_PHASE:
			return amplitudePhase.getY();
		case ATT.SPRING_SPEED:
			return Double.valueOf(speed);
		case ATT.SPRING_TYPE:
			return Integer.valueOf(type);
		default:
			return super.getAttribute(attr, formatter);
		}
	}
	@Override
	public void setAttribute(Attribute attr, AttributeValue value)
			throws IllegalValueException, UnsupportedAttributeException {
		switch (attr.getId()) {
		case ATT.SPRING_STRENGTH:
			strength = value.getAsDouble();
			break;
		case ATT.SPRING_READ_ON_INIT:
			readOnInit = value.getAsBoolean();
			break;
		case ATT.SPRING_L0:
			l0 = value.getAsDouble();
			// With a fixed rest length this call keeps the new l0, because readOnInit is false; it
			// only refreshes the cached masses and marks the spring active.
			if (!readOnInit && type == HOOK) {
				setupBeforeSimulation();
			}
			break;
		case ATT.SPRING_AMPLITUDE:
			amplitude = value.getAsDouble();
			amplitudePhase.setX(amplitude);
			break;
		case ATT.SPRING_PHASE:
			phase = value.getAsDouble();
			amplitudePhase.setY(phase);
			break;
		case ATT.SPRING_SPEED:
			speed = value.getAsDouble();
			break;
		case ATT.SPRING_TYPE:
			type = value.getAsInt(); break;
		default:
			super.setAttribute(attr, value);
		}
	}

	public void update() {
		setupBeforeSimulation();
	}

	public void setupBeforeSimulation() {
		// The flag is set before the null check, so the spring counts as active even without both
		// points.
		inActiveSimulation = true;
		if (p1 == null || p2 == null)
			return;
		// Homogeneous coordinates are divided by zr, so (6, 8, 2) becomes (3, 4).
		double x1 = p1.coord.xr/p1.coord.zr;
		double y1 = p1.coord.yr/p1.coord.zr;
		double x2 = p2.coord.xr/p2.coord.zr;
		double y2 = p2.coord.yr/p2.coord.zr;
		// Only assigns when the behavior is MassLike, so an earlier cached mass stays otherwise;
		// calculateForces and potentialEnergy reassign both ends anyway.
		if (p1.getBehavior() instanceof MassLike)
			massA = (MassLike)p1.getBehavior();
		if (p2.getBehavior() instanceof MassLike)
			massB = (MassLike)p2.getBehavior();
		// Ends at (0,0) and (3,4) give l0 = 5, so the spring starts at rest with zero force.
		if (type == HOOK && readOnInit)
			l0 = Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
	}

	public void resetAfterSimulation() {
		inActiveSimulation = false;
	}

	public void setParams(StringPGPair line, StringPGPair a,
			StringPGPair b, Complex strength, Complex rest, Complex type) {
		this.line = (PGSegment) line.pge;
		this.p1 = (PGPoint) a.pge;
		this.p2 = (PGPoint) b.pge;
		this.strength = strength.real;
		this.l0 = rest.real;
		this.type = (int)type.real;
		// Text codes are 0 Rubber, 1 Hook reading l0 at start, 2 Hook with fixed l0, 3 Newton and
		// 4 Electro; for example code 4 becomes internal 3, ELECTRO. Code 0 leaves readOnInit
		// unchanged.
		switch (this.type) {
		case HOOK:
			readOnInit = true;
			break;
		case NEWTON:
			this.type = HOOK;
			readOnInit = false;
			break;
		case 3:
		case 4:
			--this.type;
			break;
		}
		// The spring becomes the behavior of its line only when that element exists.
		if (line.pge != null) {
			line.pge.setBehavior(this);
		}
	}

	public void noReadOnInit() {
		readOnInit = false;
	}
	public void setEnvironment(Complex env) {
		// An index of -1 keeps the current environment; any other value indexes
		// kernel.simulation.all and must be an Environment.
		int which = (int)env.real;
		if (which == -1) return;
		this.env = (Environment)kernel.simulation.all.get(which);
	}
	/**
	 * An index of -1 keeps the current motor, but amplitude and phase are always replaced and
	 * mirrored into amplitudePhase.
	 */
	public void setMotor(Complex m, Complex amplitude, Complex phase) {
		int which = (int)m.real;
		if (which != -1)
			this.motor = (Motor)kernel.simulation.all.get(which);
		this.amplitude = amplitude.real;
		this.phase = phase.real;
		amplitudePhase.setLocation(amplitude.real, phase.real);
	}

	public void write(PrintWriter out, Simulation s) {
		out.println("behavior {Spring();");
		out.println("          setParams("+line+","+p1+","+p2+","+
				strength+","+l0+","+(type >= NEWTON ? type+1 : type)+");");
		// The environment is written only if the simulation lists it, so a default one is omitted
		// and the reader keeps its own default.
		if (s.all.contains(env))
			out.println("           setEnvironment("
					+s.all.indexOf(env)+");");
		if (motor != null)
			out.println("           setMotor("
					+s.all.indexOf(motor)+","+amplitudePhase.getX()
					+","+amplitudePhase.getY()+");");
		if (!readOnInit)
			out.println("           noReadOnInit();");
		writeLevels(out, this, s);
		out.println("         }");
	}


	public void calculateForces() {
		// Both ends are re-read on every call, so a changed point behavior takes effect at once;
		// this also updates the cache that getActLength reads.
		massA = p1.getBehavior() instanceof MassLike ? (MassLike)p1.getBehavior() : null;
		massB = p2.getBehavior() instanceof MassLike ? (MassLike)p2.getBehavior() : null;
		double lact;
		int myType = type;
		// Example: l0 = 4, amplitude 0.5 and a motor value of 1 give lact = 4*(1-0.5) = 2.
		if (myType == Spring.HOOK) {
			if (motor != null)
				lact = l0*(1-motor.value(amplitudePhase.getY(), speed)*amplitudePhase.getX());
			else
				lact = l0;
		} else {
			lact = 0;
		}
		double x1, y1, x2, y2;
		// A MassLike end reports its position through getX and getY, while a plain point uses its
		// coordinates divided by zr.
		if (massA != null) {
			x1 = massA.getX();
			y1 = massA.getY();
		} else {
			PGPoint point = p1;
			x1 = point.coord.xr/point.coord.zr;
			y1 = point.coord.yr/point.coord.zr;
		}
		if (massB != null) {
			x2 = massB.getX();
			y2 = massB.getY();
		} else {
			PGPoint point = p2;
			x2 = point.coord.xr/point.coord.zr;
			y2 = point.coord.yr/point.coord.zr;
		}
		double l = Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
		// Example: A at (3,4) and B at (0,0), with k = 1, lact = 2 and springstrength 1, give l =
		// 5 and fx = -3*3/5 = -1.8, fy = -2.4, so A is pulled toward B.
		if (l != 0 && (myType == HOOK || myType == RUBBER)) {
			fx = -(x1-x2)*strength*(l-lact)/l*env.springstrength;
			fy = -(y1-y2)*strength*(l-lact)/l*env.springstrength;
		} else {
			// Rubber or Hook with l = 0 also land here and get zero force, as does any case with a
			// missing mass.
			if (massA != null && massB != null && l != 0) {
				if (myType == NEWTON) {
					// Example: masses 2 and 3 with A at (3,4) and B at the origin give fx =
					// -3*6/125 = -0.144, an attraction.
					fx = -(x1-x2)*strength*massA.getMass()*massB.getMass()/(l*l*l);
					fy = -(y1-y2)*strength*massA.getMass()*massB.getMass()/(l*l*l);
				} else if (myType == ELECTRO) {
					// The sign is opposite to Newton's, so a positive charge product pushes A away
					// from B.
					fx = (x1-x2)*strength*massA.getCharge()*massB.getCharge()/(l*l*l);
					fy = (y1-y2)*strength*massA.getCharge()*massB.getCharge()/(l*l*l);
				}
			} else {
				fx = fy = 0;
			}
		}
		// A gets +f and B gets -f, so the pair adds no net force; a fixed end receives nothing.
		if (massA != null) {
			massA.addToFx(fx);
			massA.addToFy(fy);
		}
		if (massB != null) {
			massB.addToFx(-fx);
			massB.addToFy(-fy);
		}
	}
	
	public double potentialEnergy() {
		double V = 0;
		// The masses are refreshed before getActLength, which reads them.
		massA = p1.getBehavior() instanceof MassLike ? (MassLike)p1.getBehavior() : null;
		massB = p2.getBehavior() instanceof MassLike ? (MassLike)p2.getBehavior() : null;
		int myType = type;
		double lact = getRestLength(myType);
		double l = getActLength();
		if (myType == HOOK || myType == RUBBER) {
			// Example: k = 1, springstrength 1, l = 5 and lact = 2 give V = 0.5*9 = 4.5.
			V = .5 * strength * (l-lact)*(l-lact)*env.springstrength;
		} else {
			if (massA != null && massB != null) {
				if (myType == NEWTON) {
					V = -strength*massA.getMass()*massB.getMass()/l;
				} else if (myType == ELECTRO) {
					V = strength*massA.getCharge()*massB.getCharge()/l;
				}
			} else {
				V = 0;
			}
		}
		return V;
	}
	
	/**
	 * Mirrors the rest-length step in calculateForces. If the two differ, the reported lrest and
	 * ldiff no longer match the force applied.
	 */
	private double getRestLength(int myType) {
		double lact;
		if (myType == Spring.HOOK) {
			if (motor != null)
				lact = l0*(1-motor.value(amplitudePhase.getY(), speed)*amplitudePhase.getX());
			else
				lact = l0;
		} else {
			lact = 0;
		}
		return lact;
	}
	
	/**
	 * Depends on massA and massB as last cached, so the result reflects whichever call set them
	 * last.
	 */
	private double getActLength() {
		double x1, y1, x2, y2;
		if (massA != null) {
			x1 = massA.getX();
			y1 = massA.getY();
		} else {
			PGPoint point = p1;
			x1 = point.coord.xr/point.coord.zr;
			y1 = point.coord.yr/point.coord.zr;
		}
		if (massB != null) {
			x2 = massB.getX();
			y2 = massB.getY();
		} else {
			PGPoint point = p2;
			x2 = point.coord.xr/point.coord.zr;
			y2 = point.coord.yr/point.coord.zr;
		}
		return Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
	}
	
	public int offersField(String name) {
		if (name.equals("l"))
			return FIELD_L;
		if (name.equals("f"))
			return FIELD_F;
		if (name.equals("lrest"))
			return FIELD_LREST;
		if (name.equals("ldiff"))
			return FIELD_LDIFF;
		if (name.equals("pe"))
			return FIELD_POTENTIAL;
		if (name.equals("potential"))
			return FIELD_POTENTIAL;
		if (name.equals("strength"))
			return FIELD_STRENGTH;
		if (name.equals("amplitude"))
			return FIELD_AMPLITUDE;
		if (name.equals("phase"))
			return FIELD_PHASE;
		if (name.equals("speed"))
			return FIELD_SPEED;
		return super.offersField(name);
	}

	public void assignFieldValue(int which, Formula formula) {
		Complex outc=null; 
		// formula.out is replaced before the switch, so ids passed on to the superclass arrive
		// with a fresh complex already in place.
		formula.out=formula.createComplexVal();
		outc=(Complex)formula.out;
		switch (which) {
		case FIELD_L:
			outc.assign(getActLength(), 0);
			return;
		case FIELD_LREST:
			outc.assign(getRestLength(type), 0);
			return;
		case FIELD_LDIFF:
			// Positive when compressed: a rest length of 2 and a length of 5 give -3.
			outc.assign(getRestLength(type)-getActLength(), 0);
			return;
		case FIELD_POTENTIAL:
			outc.assign(potentialEnergy(),0);
			return;
		case FIELD_STRENGTH:
			outc.assign(strength,0);
			return;
		case FIELD_AMPLITUDE:
			outc.assign(amplitude,0);
			return;
		case FIELD_PHASE:
			outc.assign(phase,0);
			return;
		case FIELD_SPEED:
			outc.assign(speed,0);
			return;
		case FIELD_F:
			// Replaces the complex with the last stored force, with y negated. It reads zero
			// before the first calculateForces call.
			formula.out = new Vec2(fx, -fy);
			return;

		}
		super.assignFieldValue(which, formula);
	}
	
	public void setFieldValue(int which, FormulaValue val,
			Construction construction) {
		switch (which) {
		// A negative rest length is clamped to 0. Null or non-complex values are ignored, and
		// these cases return without reaching the superclass.
		case FIELD_LREST:
			if (val != null && val.getType() == FormulaValue.COMPLEX) {
				l0=((Complex)val).real;
				if(l0<0) l0=0;
			}
			return;
		case FIELD_AMPLITUDE:
			if (val != null && val.getType() == FormulaValue.COMPLEX) {
				amplitude=((Complex)val).real;
				amplitudePhase.setX(amplitude);
			}
			return;
		case FIELD_PHASE:
			if (val != null && val.getType() == FormulaValue.COMPLEX) {
				phase=((Complex)val).real;
				amplitudePhase.setY(phase);
			}
			return;
		case FIELD_SPEED:
			if (val != null && val.getType() == FormulaValue.COMPLEX) 
				speed=((Complex)val).real;
			return;		
		case FIELD_STRENGTH:
			if (val != null && val.getType() == FormulaValue.COMPLEX) 
				strength=((Complex)val).real;
			return;		
		}
		super.setFieldValue(which, val, construction);
	}

	/**
	 * For Hook, l0 is always re-read here, regardless of readOnInit, and no null check guards p1
	 * or p2.
	 */
	public void init() {
		double x1, y1, x2, y2;
		
		x1 = p1.coord.xr/p1.coord.zr;
		y1 = p1.coord.yr/p1.coord.zr;
		x2 = p2.coord.xr/p2.coord.zr;
		y2 = p2.coord.yr/p2.coord.zr;
		if (p1.getBehavior() instanceof MassLike)
			massA = (MassLike)p1.getBehavior();
		if (p2.getBehavior() instanceof MassLike)
			massB = (MassLike)p2.getBehavior();
		if (type == HOOK)
			l0 = Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
		
	}

}
