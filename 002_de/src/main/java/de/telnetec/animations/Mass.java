/*
 * Simulates a point mass tied to a construction point, stepping its position and velocity with a
 * staged integrator and writing the result back into the construction. setupBeforeSimulation picks
 * a free, circle or line constraint from the point's algorithm. Each step, initRK reads the point
 * and clears forces, other behaviors and calculateForces add forces, and calculateDelta stores
 * per-stage derivatives that proceedMotion combines from the storePosition snapshot. move then
 * pushes the result back with simulateMove. Inspector attributes, script fields and write all read
 * and set the same public fields, and script fields flip the sign of y components.
 */
package de.telnetec.animations;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.controls.FileOps;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.CEnum;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.DoubleRange;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Only Mass implements MassLike here, so force code can use the interface to read position, mass
 * and charge and to add force.
 */
public class Mass extends BehaviorAdaptor implements MassLike {

	/**
	 * externalmove shifts this Velocity's p2 point when the mass point is dragged.
	 */
	public Velocity vel;

	/**
	 * Reused homogeneous vector with z = 1 that move hands to simulateMove, so no vector is
	 * allocated per step.
	 */
	public Vec pos = new Vec(0, 0, 0);

	public PGPoint associatedPoint; // associated to this mass

	/**
	 * Divisor in calculateDelta, and a factor in the damping force and in kinetic energy.
	 */
	public double mass = 1.0; // mass value

	public int charge = 0;

	/**
	 * Enters calculateForces as (1 - friction); setParams stores one minus its argument, and write
	 * prints one minus this field, so saved values round-trip.
	 */
	public double friction = 0.0; // friction percentage value

	/**
	 * calculateForces recomputes this every step from friction and the environment, so the value
	 * left by setFriction only lasts until then.
	 */
	public double lnfrict = 0.0; // internal computation value for friction

	/**
	 * When true, speeds above 0.1 raise damping in calculateForces.
	 */
	public boolean limitSpeed = false; // boolean for speed limit

	/**
	 * When true, recallPosition, restorePos and proceedMotion leave the position alone, and
	 * proceedMotion zeroes the velocity.
	 */
	public boolean fixed = false;

	/**
	 * Accumulators: initRK clears them, then addToFx/addToFy and calculateForces add to them.
	 */
	public double fx = 0.0, fy = 0.0; // force

	public double vx = 0.0, vy = 0.0; // velocity

	public double radius = 1.0; // drawn radius

	/**
	 * Chooses how calculateDelta, setVelocity and move project onto the constraint;
	 * setupBeforeSimulation sets it.
	 */
	public int type = Mass.TYPE_FREE; // either normal or on some object

	/**
	 * Constraint codes for type; they are compared with ==.
	 */
	public static int TYPE_FREE = 0;

	public static int TYPE_POINTONLINE = 1;

	public static int TYPE_POINTONCIRCLE = 2;

	// x and y are temporary variables set in setup and during the simulation
	public double x, y;

	// internal variables for RK4; position & speed before all calcs
	public double xo, yo, vxo, vyo;

	// initial position stored before the simulation
	public double oldx, oldy;

	// previous positions, used to estimate the velocity while dragged
	public double voldx1, voldy1, voldx2, voldy2, voldx3, voldy3, voldx4, voldy4;

	/**
	 * Inspector descriptors; their ids are matched in getAttribute and setAttribute.
	 */
	public static final Attribute massAttr = new DoubleRange(ATT.TAB_PHYSICS, ATT.G_PHY_MASS, 1,
			ATT.MASS_MASS, 0.0, 3.0, true);

	public static final Attribute frictionAttr = new DoubleRange(ATT.TAB_PHYSICS, ATT.G_PHY_MASS, 2,
			ATT.MASS_FRICTION, 0.0, 1.0, true);
	
	public static final Attribute chargeAttr = new IntRange(ATT.TAB_PHYSICS, ATT.G_PHY_MASS, 3,
			ATT.MASS_CHARGE, -5, 5, true);
	
	public static final Attribute radiusAttr = new DoubleRange(ATT.TAB_PHYSICS, ATT.G_PHY_MASS, 4,
			ATT.MASS_RADIUS, 0.0, 5.0, true);

	public static final Attribute fixedAttr = new BooleanAttr(ATT.TAB_PHYSICS, ATT.G_PHY_MASS, 5,
			ATT.MASS_FIXED, true);

	public static final Attribute limitSpeedAttr = new BooleanAttr(ATT.TAB_PHYSICS, ATT.G_PHY_MASS, 6,
			ATT.MASS_LIMITSPEED, true);

	/**
	 * Shared by every Mass and returned without copying; it also lists the inherited hit-script
	 * attribute.
	 */
	private static final Vector<Attribute> attributes = new Vector<Attribute>();

	static {
		attributes.add(massAttr);
		attributes.add(frictionAttr);
		attributes.add(chargeAttr);
		attributes.add(radiusAttr);
		attributes.add(fixedAttr);
		attributes.add(limitSpeedAttr);
		attributes.add(hitScriptAtt);		
	}

	public Vector<Attribute> getInspectableAttributes() {
		return attributes;
	}

	/**
	 * Maps an attribute id to its field, boxing booleans; ids not handled here go to the
	 * superclass.
	 */
	public Object getAttribute(Attribute attr, CindyFormatter formatter)
			throws UnsupportedAttributeException {
		switch (attr.getId()) {
		case ATT.MASS_MASS:
			return mass;
		case ATT.MASS_FRICTION:
			return friction;
		case ATT.MASS_CHARGE:
			return charge;			
		case ATT.MASS_FIXED:
			return fixed ? Boolean.TRUE : Boolean.FALSE;
		case ATT.MASS_LIMITSPEED:
			return limitSpeed ? Boolean.TRUE : Boolean.FALSE;
		case ATT.MASS_RADIUS:
			return radius;
		case ATT.BOUNCER_SCRIPT:
			return this.getScript();
		default:
			return super.getAttribute(attr, formatter);
		}
	}

	/**
	 * Friction is stored here without updating lnfrict; calculateForces derives lnfrict afresh
	 * each step.
	 */
	public void setAttribute(Attribute attr, AttributeValue val)
			throws IllegalValueException, UnsupportedAttributeException {

		switch (attr.getId()) {
		case ATT.MASS_MASS:
			mass = val.getAsDouble();
			break;
		case ATT.MASS_FRICTION:
			friction = val.getAsDouble();
			break;
		case ATT.MASS_CHARGE:
			charge = val.getAsInt();
			break;			
		case ATT.MASS_FIXED:
			fixed = val.getAsBoolean();
			break;
		case ATT.MASS_LIMITSPEED:
			limitSpeed = val.getAsBoolean();
			break;
		case ATT.MASS_RADIUS:
			radius = val.getAsDouble();
			break;

		case ATT.BOUNCER_SCRIPT:
			this.setScript(val.getAsString());
			break;
		default:
			super.setAttribute(attr, val);
		}
	}

	/**
	 * Its friction is read in calculateForces. setEnvironment can replace it with a simulation
	 * entry, and write saves it only if the simulation lists it.
	 */
	public Environment env = new Environment();

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getMass() {
		return mass;
	}

	public void setMass(double mass) {
		this.mass = mass;
	}

	/**
	 * lnfrict = -ln(1 - f); for example f = 0.5 gives about 0.693.
	 */
	public void setFriction(double f) {
		friction = f;
		lnfrict = -Math.log(1 - f);
	}

	public int getCharge() {
		return charge;
	}

	public void addToFx(double x) {
		fx += x;
	}

	public void addToFy(double y) {
		fy += y;
	}

	public void setCharge(int charge) {
		this.charge = charge;
	}

	/**
	 * Converts the homogeneous coordinate to plane coordinates by dividing by zr, and keeps a copy
	 * in oldx/oldy.
	 */
	public void storeInitialCoordinate() {
		oldx = associatedPoint.coord.xr / associatedPoint.coord.zr;
		oldy = associatedPoint.coord.yr / associatedPoint.coord.zr;
		x = associatedPoint.coord.xr / associatedPoint.coord.zr;
		y = associatedPoint.coord.yr / associatedPoint.coord.zr;
		xo = x;
		yo = y;
	}

	/**
	 * The checks run in turn, so a later match wins; if none match, type keeps its previous value.
	 */
	public void setupBeforeSimulation() {
		if (associatedPoint.algorithm instanceof FreePoint)
			type = Mass.TYPE_FREE;
		if (associatedPoint.algorithm instanceof PointOnCircle)
			type = Mass.TYPE_POINTONCIRCLE;
		if (associatedPoint.algorithm instanceof PointOnLine)
			type = Mass.TYPE_POINTONLINE;
		storeInitialCoordinate();
	}

	public void setupBeforeRestart() {
		storeInitialCoordinate();
	}

	/**
	 * Clears force and velocity but leaves the position where the simulation ended.
	 */
	public void resetAfterSimulation() {
		fx = 0;
		fy = 0;
		vx = 0;
		vy = 0;
	}

	/**
	 * The friction argument is the fraction kept, so f = 0.9 stores friction 0.1. The point is
	 * also given this object as its behavior.
	 */
	public void setParams(StringPGPair p, Complex m, Complex f, Bool ls) {
		associatedPoint = (PGPoint) p.pge;
		mass = m.real;
		friction = 1 - f.real;
		limitSpeed = ls.booleanValue();

		p.pge.setBehavior(this);
	}

	public void setCharge(Complex c) {
		charge = (int) c.real;
	}

	public void setRadius(Complex c) {
		radius = c.real;
	}

	public void setFixed() {
		fixed = true;
	}

	/**
	 * An index of -1 keeps the current environment; any other value indexes kernel.simulation.all
	 * and is cast to Environment.
	 */
	public void setEnvironment(Complex e) {
		int env = (int) e.real;
		if (env != -1)
			this.env = (Environment) kernel.simulation.all.get(env);
	}

	/**
	 * Emits calls in the same form as the setters, so the mass can be rebuilt from the text;
	 * optional settings are written only when they are set.
	 */
	public void write(PrintWriter out, Simulation sim) {
		out.println("behavior {Mass();");
		out.println("          setParams(" + associatedPoint + "," + mass + ","
				+ (1 - friction) + "," + limitSpeed + ");");
		if (radius != 0.0)
			out.println("          setRadius(" + radius + ");");
		if (charge != 0)
			out.println("          setCharge(" + charge + ");");
		if (fixed)
			out.println("          setFixed();");
		if (getScript() != null && (!getScript().equals("")))
			out.println("          setScript(" + FileOps.quote(getScript()) + ");");
		if (sim.all.contains(env))
			out.println("           setEnvironment(" + sim.all.indexOf(env)
					+ ");");
		writeLevels(out, this, sim);
		out.println("         }");
	}

	/* used for RK4 calculations */

	double mx = 0, my = 0, mvx = 0, mvy = 0;

	/**
	 * Per-stage slots, each array 10 long, so stage indexes must stay below 10. calculateDelta
	 * fills them with derivatives and savePos with state snapshots, and the two share the same
	 * slots.
	 */
	double[] dx = new double[10];

	double[] dy = new double[10];

	double[] dvx = new double[10];

	double[] dvy = new double[10];

	/**
	 * Step length saved by initRK and used by proceedMotion.
	 */
	double deltat;

	/**
	 * Circle center, cached by initRK for the circle constraint.
	 */
	double midx = 0, midy = 0;

	/**
	 * Unit direction of the constraint line. A homogeneous line (a, b, c) runs along (b, -a); for
	 * example (0, 1, c) gives (1, 0).
	 */
	double lx = 0, ly = 0;

	/**
	 * Forces added before this call are lost because it clears them. It also caches the constraint
	 * geometry used by calculateDelta and move.
	 */
	public void initRK(double dt) {
		x = associatedPoint.coord.xr / associatedPoint.coord.zr;
		y = associatedPoint.coord.yr / associatedPoint.coord.zr;
		xo = x;
		yo = y;
		vxo = vx;
		vyo = vy;
		deltat = dt;
		resetForces();

		// The cast depends on type having been set from this same algorithm in
		// setupBeforeSimulation.
		if (type == TYPE_POINTONCIRCLE) {
			Vec mid = ((PointOnCircle) associatedPoint.algorithm).getCenter();
			midx = mid.xr / mid.zr;
			midy = mid.yr / mid.zr;
		}
		if (type == TYPE_POINTONLINE) {
			Vec line = ((PointOnLine) associatedPoint.algorithm).getLine().coord;
			lx = line.yr;
			ly = -line.xr;
			double n = Math.sqrt(lx * lx + ly * ly);
			lx = lx / n;
			ly = ly / n;
		}
	}

	/**
	 * Keeps only the part of (v1, v2) along the constraint. For a circle centered at (0, 0) with
	 * the point at (1, 0), the tangent is (0, -1), so v = (2, 3) gives scal = -3 and v = (0, 3).
	 * The position is read from the point, not from x and y.
	 */
	public void setVelocity(double v1, double v2) {
		if (type == TYPE_FREE) {
			vx = v1;
			vy = v2;
		}
		if (type == TYPE_POINTONCIRCLE) {
			double x = associatedPoint.coord.xr / associatedPoint.coord.zr;
			double y = associatedPoint.coord.yr / associatedPoint.coord.zr;
			Vec mid = ((PointOnCircle) associatedPoint.algorithm).getCenter();
			double midx = mid.xr / mid.zr;
			double midy = mid.yr / mid.zr;
			double dix = y - midy;
			double diy = -(x - midx);
			double n = Math.sqrt(dix * dix + diy * diy);
			dix /= n;
			diy /= n;
			double scal = dix * v1 + diy * v2;
			vx = dix * scal;
			vy = diy * scal;
		}
		if (type == TYPE_POINTONLINE) {
			Vec line = ((PointOnLine) associatedPoint.algorithm).getLine().coord;
			double lx = line.yr;
			double ly = -line.xr;
			double n = Math.sqrt(lx * lx + ly * ly);
			lx /= n;
			ly /= n;
			double scal = lx * v1 + ly * v2;
			vx = lx * scal;
			vy = ly * scal;
		}
	}

	public void resetForces() {
		fx = 0;
		fy = 0;
	}

	public void calculateForces() {

		// With limitSpeed on and speed 0.5, bvv = 0.1 / 0.5 = 0.2; otherwise it is 1.
		double bv = Math.sqrt(vx * vx + vy * vy);
		double bvv = (bv > 0.1 && limitSpeed) ? 0.1 / bv : 1;

		double fri = (1 - env.friction) * bvv;

		// With no friction anywhere and no limit, the product is 1 and lnfrict is 0, so there is
		// no damping. The 0.2 from the speed limit gives about 1.609.
		lnfrict = -Math.log((1 - friction) * fri);

		// A zero product makes the log infinite, so a large finite rate is used instead.
		if (Double.isInfinite(lnfrict))
			lnfrict = 10000000000000.0;

		// Damping is proportional to velocity and mass, so after calculateDelta divides by mass
		// the deceleration is -v * lnfrict for any mass.
		fx += -vx * (lnfrict) * mass;
		fy += -vy * (lnfrict) * mass;

	}

	/**
	 * Snapshot of the state at the start of the step; proceedMotion starts again from it for every
	 * stage.
	 */
	public void storePosition() {
		mx = x;
		my = y;
		mvx = vx;
		mvy = vy;
	}

	public void recallPosition() {
		if (!fixed) {
			x = mx;
			y = my;
			vx = mvx;
			vy = mvy;
		}
	}

	/**
	 * Position derivatives are the current velocity. For constrained types, only the force
	 * component along the circle tangent or the line direction becomes acceleration; move later
	 * corrects the velocity itself.
	 */
	public void calculateDelta(int n) // store deltas.
	{
		if (type == TYPE_FREE) {
			dx[n] = vx;
			dy[n] = vy;
			dvx[n] = fx / mass;
			dvy[n] = fy / mass;
		}
		if (type == TYPE_POINTONCIRCLE) {
			double dix = y - midy;
			double diy = -x + midx;
			double n2 = Math.sqrt(dix * dix + diy * diy);
			dix /= n2;
			diy /= n2;
			double scal = dix * fx + diy * fy;
			dx[n] = vx;
			dy[n] = vy;
			dvx[n] = dix * scal / mass;
			dvy[n] = diy * scal / mass;
		}
		if (type == TYPE_POINTONLINE) {
			double scal = lx * fx + ly * fy;
			dx[n] = vx;
			dy[n] = vy;
			dvx[n] = lx * scal / mass;
			dvy[n] = ly * scal / mass;
		}
	}

	/**
	 * x = mx + deltat * sum over i < n of A[i] * dx[i], and the same for y, vx and vy. For
	 * example, n = 1 with A = {0.5} is half an Euler step. Fixed or pinned points keep their
	 * position and lose their velocity.
	 */
	public void proceedMotion(double a0, int n, double[] A) {
		if (!fixed && !associatedPoint.appearance.isPinned()) {
			x = mx;
			y = my;
			vx = mvx;
			vy = mvy;
			for (int i = 0; i < n; i++) {
				x += A[i] * dx[i] * deltat;
				y += A[i] * dy[i] * deltat;
				vx += A[i] * dvx[i] * deltat;
				vy += A[i] * dvy[i] * deltat;
			}
		} else {
			vx = 0;
			vy = 0;
		}
	}

	/**
	 * Writes into the derivative slots, so savePos(n) overwrites whatever calculateDelta put in
	 * slot n.
	 */
	public void savePos(int n) // store position and velocity.
	{
		dx[n] = x;
		dy[n] = y;
		dvx[n] = vx;
		dvy[n] = vy;
	}

	public void restorePos(int n) {
		if (!fixed) {
			x = dx[n];
			y = dy[n];
			vx = dvx[n];
			vy = dvy[n];
		}
	}

	/**
	 * externalmove does nothing while this is true, and move sets it only around its own
	 * simulateMove calls.
	 */
	boolean internalmove = false; // move initiated by move()
	
	/**
	 * Moves the velocity endpoint by (to - from) in plane coordinates, so the velocity arrow stays
	 * attached. For a move from (1, 1) to (2, 3) with p2 at (5, 5), p2 goes to (6, 7).
	 */
	public void externalmove(Vec from, Vec to)
	// external moves should be encouraged, so here we "move" the
	// corresponding point of velocity
	{
		if (vel != null && !internalmove) {
			PGPoint pp = vel.p2;
			if (pp != null) {
				Vec f = new Vec(from);
				Vec t = new Vec(to);
				Vec p = new Vec(pp.coord);
				f.normalizeZ();
				t.normalizeZ();
				p.normalizeZ();
				p.add(t).sub(f);
				kernel.construction.simulateMove(pp, p);

			}
		}
	}

	/**
	 * While the point is being dragged, positions from the last four calls are kept and the
	 * velocity is estimated as (x - voldx4) / 2. For example, x = 10 and voldx4 = 6 give vx = 2.
	 * Forces are cleared and nothing is written back.
	 */
	public void move() {
		if (kernel.simulation.containsMover(associatedPoint)) {
			voldx4 = voldx3;
			voldy4 = voldy3;
			voldx3 = voldx2;
			voldy3 = voldy2;
			voldx2 = voldx1;
			voldy2 = voldy1;
			voldx1 = x;
			voldy1 = y;

			x = associatedPoint.coord.xr / associatedPoint.coord.zr;
			y = associatedPoint.coord.yr / associatedPoint.coord.zr;
			fx = 0;
			fy = 0;
			vx = (x - voldx4) / 2;
			vy = (y - voldy4) / 2;
			return;
		}

		if (type == TYPE_FREE) {
			pos.assign(x, y, 1);
			internalmove = true;
			kernel.construction.simulateMove(associatedPoint, pos);
			internalmove = false;
		}
		// The velocity is turned onto the tangent but keeps its speed, and the sign of the dot
		// product picks the direction. With center (0, 0), point (1, 0) and v = (0.3, -0.4), the
		// result is (0, -0.5).
		if (type == TYPE_POINTONCIRCLE) {
			double dix = y - midy;
			double diy = -x + midx;
			double n = Math.sqrt(dix * dix + diy * diy);
			dix /= n;
			diy /= n;
			n = Math.sqrt(vx * vx + vy * vy);
			dix *= n;
			diy *= n;
			double scal = dix * vx + diy * vy;
			if (scal < 0) {
				vx = -dix;
				vy = -diy;
			} else {
				vx = dix;
				vy = diy;
			}
			pos.assign(x, y, 1);
			internalmove = true;
			kernel.construction.simulateMove(associatedPoint, pos);
			internalmove = false;
		}
		// Unlike the circle case, this projection drops the part across the line, so speed can
		// shrink.
		if (type == TYPE_POINTONLINE) {
			double scal = lx * vx + ly * vy;
			vx = scal * lx;
			vy = scal * ly;
			pos.assign(x, y, 1);
			internalmove = true;
			kernel.construction.simulateMove(associatedPoint, pos);
			internalmove = false;
		}
	}

	/**
	 * Squared Euclidean distance between two slots over all four components.
	 */
	public double sqDist(int i, int j) {
		double dist = (dx[i] - dx[j]) * (dx[i] - dx[j]);
		dist += (dy[i] - dy[j]) * (dy[i] - dy[j]);
		dist += (dvx[i] - dvx[j]) * (dvx[i] - dvx[j]);
		dist += (dvy[i] - dvy[j]) * (dvy[i] - dvy[j]);
		return dist;
	}

	/**
	 * For example, mass 2 and v = (3, 4) give 25.
	 */
	public double kineticEnergy() {
		return 0.5 * mass * (vx * vx + vy * vy);
	}

	public double frictionEnergy() {
		return 0.0;
	}

	// Cinderella script viewing:

	Complex outc = new Complex();

	/**
	 * Maps script field names to codes; "kinetic" and "ke" share one code, and names not listed
	 * here go to the superclass.
	 */
	public int offersField(String s) {
		/** 
		 * @cy vx of this mass.
		 */
		if (s.equals("vx"))
			return FIELD_VX;
		/** 
		 * @cy vy of this mass.
		 */
		if (s.equals("vy"))
			return FIELD_VY;
		/** 
		 * @cy Velocity of this mass.
		 */
		if (s.equals("v"))
			return FIELD_V;
		/** 
		 * @cy x-position of the mass.
		 */
		if (s.equals("posx"))
			return FIELD_POSX;
		/** 
		 * @cy y-position of the mass.
		 */
		if (s.equals("posy"))
			return FIELD_POSY;
		/** 
		 * @cy Position of the mass.
		 */
		if (s.equals("pos"))
			return FIELD_POS;
		/** 
		 * @cy x-force on this mass.
		 */
		if (s.equals("fx"))
			return FIELD_FX;
		/** 
		 * @cy y-force on this mass.
		 */
		if (s.equals("fy"))
			return FIELD_FY;
		/** 
		 * @cy Force on this mass.
		 */
		if (s.equals("f"))
			return FIELD_F;
		/** 
		 * @cy Kinetic energy of this mass.
		 */
		if (s.equals("kinetic"))
			return FIELD_KE;
		/** 
		 * @cy Kinetic energy of this mass.
		 */
		if (s.equals("ke"))
			return FIELD_KE;
		/** 
		 * @cy Mass of this mass.
		 */
		if (s.equals("mass"))
			return FIELD_MASS;
		/** 
		 * @cy Charge of this mass.
		 */
		if (s.equals("charge"))
			return FIELD_CHARGE;
		/** 
		 * @cy Radius of this mass.
		 */
		if (s.equals("radius"))
			return FIELD_RADIUS;
		/** 
		 * @cy Friction of this mass.
		 */
		if (s.equals("friction"))
			return FIELD_FRICTION;

		return super.offersField(s);
	}

	/**
	 * A fresh complex output is made only for codes above FIELD_SIM and up to 130. Vector fields
	 * then replace it with a Vec2. Y components are negated, so internal vy = 2 reads as -2 in a
	 * script.
	 */
	public void assignFieldValue(int field, Formula formula) {
		Complex outc = null;
		if (field > FIELD_SIM && field <= 130) {
			formula.out = formula.createComplexVal();
			outc = (Complex) formula.out;
		}
		if (outc != null)
			switch (field) {
			case FIELD_VX:
				outc.assign(vx, 0);
				break;
			case FIELD_VY:
				outc.assign(-vy, 0);
				break;
			case FIELD_V:
				formula.out = new Vec2(vx, -vy);
				break;
			case FIELD_FX:
				outc.assign(fx, 0);
				break;
			case FIELD_FY:
				outc.assign(-fy, 0);
				break;
			case FIELD_F:
				formula.out = new Vec2(fx, -fy);
				break;
			case FIELD_KE:
				outc.assign(kineticEnergy(), 0);
				break;
			case FIELD_MASS:
				outc.assign(mass, 0);
				break;
			case FIELD_CHARGE:
				outc.assign(charge, 0);
				break;
			case FIELD_RADIUS:
				outc.assign(radius, 0);
				break;
			case FIELD_FRICTION:
				outc.assign(friction, 0);
				break;
			case FIELD_POSX:
				outc.assign(x, 0);
				break;
			case FIELD_POSY:
				outc.assign(-y, 0);
				break;
			case FIELD_POS:
				formula.out = new Vec2(x, -y);
				break;

			default:
				super.assignFieldValue(field, formula);
			}
		else
			super.assignFieldValue(field, formula);
	}

	/**
	 * Null values and values of the wrong type are ignored without reaching the superclass. Y
	 * components are negated back. Fields not listed here, such as radius, friction and the
	 * position fields, go to the superclass.
	 */
	public void setFieldValue(int field, FormulaValue val, Construction cc) {
		if (val == null || val.isNull())
			return;
		switch (field) {
		case FIELD_VX:
			if (val.getType() == FormulaValue.COMPLEX)
				vx = ((Complex) val).real;
			return;
		case FIELD_VY:
			if (val.getType() == FormulaValue.COMPLEX)
				vy = -((Complex) val).real;
			return;
		case FIELD_V:
			if (val.getType() == FormulaValue.ENUM
					&& ((CEnum) val).isVec2()) {
				Vec2 vv = ((CEnum) val).asVec2();
				vx = vv.xr;
				vy = -vv.yr;
			}
			return;
		case FIELD_FX:
			if (val.getType() == FormulaValue.COMPLEX)
				fx = ((Complex) val).real;
			return;
		case FIELD_FY:
			if (val.getType() == FormulaValue.COMPLEX)
				fy = -((Complex) val).real;
			return;
		case FIELD_F:
			if (val.getType() == FormulaValue.ENUM
					&& ((CEnum) val).isVec2()) {
				Vec2 ff = ((CEnum) val).asVec2();
				fx = ff.xr;
				fy = -ff.yr;
			}
			return;
		case FIELD_MASS:
			if (val.getType() == FormulaValue.COMPLEX)
				mass = ((Complex) val).real;
			return;
		case FIELD_CHARGE:
			if (val.getType() == FormulaValue.COMPLEX)
				charge = (int) ((Complex) val).real;
			return;

		}

		super.setFieldValue(field, val, cc);

	}

	public String mainOwnerName() {
		return associatedPoint.label;
	}

	Set<Mass> colliders = new HashSet<Mass>();

	/**
	 * The hit script runs once per contact; later triggers do nothing until releaseCollision
	 * removes that mass from colliders.
	 */
	public void triggerCollision(Mass m1) {
		if(colliders.add(m1))
			doHitScript(m1);
	}
	public void releaseCollision(Mass m1) {
		colliders.remove(m1);
	}	
}
