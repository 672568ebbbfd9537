/*
 * Simulates a point mass tied to a geometric point, the incarnation, that moves freely, on a line
 * or on a circle. prepareStep caches the dehomogenized position, clears forces, stores the time
 * step and caches the circle center or the unit line direction. accumulateForces adds velocity
 * damping; setCenterX and setCenterY add further force. applyStep rebuilds position and velocity
 * from what saveState stored, plus weighted basis entries that recordBasis recorded.
 * constrainToShape projects the velocity onto the constraint and moves the incarnation through
 * owner.mover. The same state is also exposed through option keys, named formula ids and the text
 * that writeBehavior emits.
 */
package de.telnetec.animations;

import app.export.BooleanValue;
import app.export.OptionException;
import app.export.OptionKey;
import app.export.PreferenceKey;
import app.export.PropertyException;
import app.export.DoubleOption;
import app.export.IntOption;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.geometry.AttributeValue;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.GeometricObject;
import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.formula.FormulaNode;
import de.telnetec.geometry.formula.TupleList;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class Mass extends BehaviorAdaptor implements Potential
{

	/**
	 * Only applyConstraintForce reads this; when it and its target are set, the target is moved
	 * along with this point.
	 */
	public Velocity velocity;
	/**
	 * A scratch vector that constrainToShape reuses for every call to movePoint.
	 */
	private Vec v = new Vec(0, 0, 0);
	public GeometricObject incarnation;
	/**
	 * recordBasis divides force by mass, so a zero mass gives infinite or NaN accelerations.
	 */
	public double mass = 1;
	public int charge = 0;

	private double friction = 0;
	/**
	 * Derived from friction as -ln(1 - friction); accumulateForces recomputes it on each call.
	 */
	private double damping = 0;
	public boolean speedLimited = false;
	private boolean fixed = false;

	public double forceX = 0, forceY = 0;
	public double velX = 0, velY = 0;
	public double radius = 1;

	/**
	 * updateConstraintMode sets this from the type of incarnation.algorithm; if no type matches,
	 * the previous mode stays.
	 */
	private int constraintType = FREE_MODE;
	private static int FREE_MODE = 0;
	private static int LINE_MODE = 1;
	private static int CIRCLE_MODE = 2;

	// Cache various values during simulation
	public double posX, posY, lastX, lastY, lastVelY;
	/**
	 * The last four positions seen while the point is dragged, newest in x1/y1, used to estimate
	 * the drag velocity.
	 */
	private double x1, y1, x2, y2, x3, y3, x4, y4;

	/**
	 * The ids 25 to 29 and 112 of these keys are the cases handled in getProperty and setProperty.
	 */
	private static OptionKey massProperty = new DoubleOption(3, 20, 1, 25, 0.0, 3.0, true);

	private static OptionKey frictionProperty = new DoubleOption(3, 20, 2, 26, 0.0, 1.0, true);

	private static OptionKey chargeProperty = new IntOption(3, 20, 3, 27, -5, 5, true);

	private static OptionKey radiusProperty = new DoubleOption(3, 20, 4, 112, 0.0, 5.0, true);

	private static OptionKey fixedProperty = new PreferenceKey(3, 20, 5, 28, true);

	private static OptionKey speedLimitedProperty = new PreferenceKey(3, 20, 6, 29, true);

	private static final Vector propertyList;

	static
	{
		propertyList = new Vector();
		propertyList.add(massProperty);
		propertyList.add(frictionProperty);
		propertyList.add(chargeProperty);
		propertyList.add(radiusProperty);
		propertyList.add(fixedProperty);
		propertyList.add(speedLimitedProperty);
		propertyList.add(scriptProperty);
	}

	public Mass()
	{
		new Complex();
		// connect relies on this set to detect masses that are already linked.
		connectedMasses = new HashSet();
	}

	/**
	 * True only while constrainToShape calls movePoint, so applyConstraintForce ignores moves this
	 * mass makes itself.
	 */
	private boolean inConstraint = false;

	@Override
	public final Vector getProperties()
	{
		return propertyList;
	}

	@Override
	public final Object getProperty(OptionKey key, GeometryFormatter gf)
		throws OptionException
	{
		switch (key.getId())
		{
			case 25:
				return mass;
			case 26:
				return friction;
			case 27:
				return charge;
			case 28:
				if (fixed)
				{
					return Boolean.TRUE;
				}
				return Boolean.FALSE;
			case 29:
				if (speedLimited)
				{
					return Boolean.TRUE;
				}
				return Boolean.FALSE;
			case 112:
				return radius;
			case 290:
				return getScript();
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
			case 25:
				mass = value.getDouble();
				return;
			case 26:
				// Friction goes through setFriction so that damping is recomputed with it.
				setFriction(value.getDouble());
				return;
			case 27:
				charge = value.getInt();
				return;
			case 28:
				fixed = value.getBoolean();
				return;
			case 29:
				speedLimited = value.getBoolean();
				return;
			case 112:
				radius = value.getDouble();
				return;
			case 290:
				setScript(value.getString());
				return;
			default:
				super.setProperty(key, value);
				return;
		}
	}
	
	@Override
	public final double getCenterX()
	{
		return posX;
	}
	
	@Override
	public final double getCenterY()
	{
		return posY;
	}
	
	/**
	 * As a Potential, the mass serves as the strength and the charge as the kind.
	 */
	@Override
	public final double getStrength()
	{
		return mass;
	}
	
	public void setMass(double g)
	{
		mass = g;
	}
	
	/**
	 * Example: x = 0.5 gives damping = -ln(0.5) ≈ 0.693; x = 0 gives 0, and x = 1 gives an
	 * infinite value.
	 */
	public void setFriction(double x)
	{
		friction = x;
		damping = -Math.log(1.0-x);
	}
	
	@Override
	public final int getKind()
	{
		return charge;
	}
	
	/**
	 * Despite the name, the value is added to the force, not to the position.
	 */
	@Override
	public final void setCenterX(double d)
	{
		forceX += d;
	}
	
	@Override
	public final void setCenterY(double d)
	{
		forceY += d;
	}

	public void setCharge(int h)
	{
		charge = h;
	}

	private void syncPosition()
	{
		double dx = incarnation.position.x;
		double dw = incarnation.position.z;
		double dy = incarnation.position.y;

		dw = incarnation.position.z;
		// Positions are homogeneous, so x and y are divided by z; lastX and lastY start equal to
		// the new position.
		posX = incarnation.position.x / incarnation.position.z;
		posY = incarnation.position.y / incarnation.position.z;
		lastX = posX;
		lastY = posY;

	}

	@Override
	public final void updateConstraintMode()
	{
		// The checks are independent, so a later match overrides an earlier one.
		if (incarnation.algorithm instanceof FreePoint)
			constraintType = FREE_MODE;

		if (incarnation.algorithm instanceof PointOnCircle)
			constraintType = CIRCLE_MODE;

		if (incarnation.algorithm instanceof PointOnLine)
			constraintType = LINE_MODE;

		syncPosition();
	}

	@Override
	public final void refreshPosition()
	{
		syncPosition();
	}

	@Override
	public final void resetMotion()
	{
		// Clears velocity as well as force, unlike resetForces, which clears only force.
		forceX = 0;
		forceY = 0;
		velX = 0;
		velY = 0;
	}

	public void setParams(AttributeValue or, Complex m, Complex f,
		BoolValue sl)
	{
		incarnation = (GeometricObject) or.value;
		mass = m.re;
		// The third argument is 1 - friction, the form writeBehavior emits: friction 0.2 is
		// written as 0.8 and read back as 1 - 0.8 = 0.2.
		setFriction(1 - f.re);
		speedLimited = sl.booleanValue();
		or.value.addBehavior(this);
	}

	public void setCharge(Complex c)
	{
		charge = (int) c.re;
	}

	public void setRadius(Complex c)
	{
		radius = c.re;
	}

	public void setFixed()
	{
		fixed = true;
	}

	/**
	 * Its friction scales damping in accumulateForces; setEnvironment replaces it by index into
	 * owner.simulation.objects, and -1 keeps the current one.
	 */
	public Environment environment = new Environment(); 
	
	public void setEnvironment(Complex c)
	{
		int i = (int)c.re;
		if (i != -1)
		{
			environment = (Environment)owner.simulation.objects.get(i);
		}
	}

	@Override
	public final void writeBehavior(PrintWriter p, GlobalSimulation ctx)
	{
		p.println("behavior {Mass();");
		p.println("          setParams(" + incarnation + "," + mass + ","
				  + (1 - friction) + "," + speedLimited + ");");
		// The default radius is 1, so this line is usually emitted; charge and fixed appear only
		// when they differ from their defaults.
		if (radius != 0)
		{
			p.println("          setRadius(" + radius + ");");
		}
		if (charge != 0)
		{
			p.println("          setCharge(" + charge + ");");
		}
		if (fixed)
		{
			p.println("          setFixed();");
		}
		if (getScript() != null && !getScript().equals(""))
		{
			p.println("          setScript(\"" + escapeScript(getScript()) + "\");");
		}
		// An environment is written by index only when it appears in ctx.objects, so one that is
		// not listed is omitted.
		if (ctx.objects.contains(environment))
		{
			p.println("           setEnvironment(" + ctx.objects.indexOf(environment)+ ");");
		}
		this.writeAttributes(p, this, ctx);
		p.println("         }");
	}

	static String escapeScript(String s)
	{
		// Backslashes are escaped first so that the backslashes added for quotes are not doubled:
		// a"b\ becomes a\"b\\.
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	@Override
	public final void prepareStep(double dt)
	{
		posX = incarnation.position.x / incarnation.position.z;
		posY = incarnation.position.y / incarnation.position.z;
		lastX = posX;
		lastY = posY;

		double prevVx = velX;
		lastVelY = velY;

		// recordBasis and applyStep scale by this step, so prepareStep must run before them in
		// each step.
		timeStep = dt;
		resetForces();

		if (constraintType == CIRCLE_MODE)
		{
			Vec c = ((PointOnCircle) incarnation.algorithm).getCenter();
			centerX = c.x / c.z;
			centerY = c.y / c.z;
		}

		if (constraintType == LINE_MODE)
		{
			Vec l = ((PointOnLine) incarnation.algorithm).getLine().coordinates;
			// (l.y, -l.x) is perpendicular to (l.x, l.y); for example l = (0, 1, c) gives the unit
			// direction (1, 0).
			lineVx = l.y;
			lineVy = -l.x;
			double len = Math.sqrt(lineVx * lineVx + lineVy * lineVy);
			lineVx /= len;
			lineVy /= len;
		}
	}

	// If the point motions are constrained, we have to remove the component
	// of the velocity that is not along the constraint direction.
	public final void setVelocity(double svx, double svy)
	{
		if (constraintType == FREE_MODE)
		{
			velX = svx;
			velY = svy;
		}

		// The tangent (y - cy, -(x - cx)) is perpendicular to the radius. Example: point (1,0),
		// center (0,0) gives the tangent (0,-1); input (2,3) has dot product -3, so the velocity
		// becomes (0,3).
		if (constraintType == CIRCLE_MODE)
		{
			GeometricObject p = incarnation;
			double x = p.position.x / p.position.z;
			double y = p.position.y / p.position.z;
			Vec tmp = ((PointOnCircle) incarnation.algorithm).getCenter();
			// The center is read fresh from the algorithm here, not from the fields cached by
			// prepareStep.
			double centerX = tmp.x / tmp.z;
			double centerY = tmp.y / tmp.z;

			double vx = y - centerY;
			double vy = -x + centerX;
			double vlen = Math.sqrt(vx * vx + vy * vy);
			vx /= vlen;
			vy /= vlen;

			double vdot = svx * vx + svy * vy;
			vx *= vdot;
			vy *= vdot;
			velX = vx;
			velY = vy;
		}

		if (constraintType == LINE_MODE)
		{
			Vec l = ((PointOnLine) incarnation.algorithm).getLine().coordinates;
			double vx = l.y;
			double vy = -l.x;
			double vlen = Math.sqrt(vx * vx + vy * vy);
			vx /= vlen;
			vy /= vlen;
			double vdot = svx * vx + svy * vy;
			vx *= vdot;
			vy *= vdot;
			velX = vx;
			velY = vy;
		}
	}

	@Override
	public final void resetForces()
	{
		forceX = 0;
		forceY = 0;
	}

	@Override
	public final void accumulateForces()
	{
		double speed = Math.sqrt(velX * velX + velY * velY);
		double volatile_ = 1;

		// Above speed 0.1 the retention factor shrinks to 0.1/speed. Example: speed 0.2, friction
		// 0 and environment friction 0 give a factor of 0.5 and damping ln 2 ≈ 0.693.
		if (speed > 0.1 && speedLimited)
		{
			volatile_ = 0.1 / speed;
		}
		volatile_ *= (1-environment.friction);
		damping = -Math.log((1 - friction) * volatile_);
		// A retention product of zero gives log(0) = -infinity, so damping would be infinite; it
		// is capped at 1E13 instead.
		if (Double.isInfinite(damping)) damping = 1E13;
		// The damping force is proportional to velocity and mass, opposing the motion.
		forceX += -velX * damping * mass;
		forceY += -velY * damping * mass;
	}

	// After the simulation has tried out a step, it resets us to a saved
	// state.
	private double savedPosX = 0, savedPosY = 0;
	double savedVelX = 0, savedVelY = 0;

	@Override
	public final void saveState()
	{
		savedPosX = posX;
		savedPosY = posY;
		savedVelX = velX;
		savedVelY = velY;
	}

	@Override
	public final void restoreState()
	{
		// A fixed mass keeps its current position and velocity.
		if (fixed)
		{
			return;
		}

		posX = savedPosX;
		posY = savedPosY;
		velX = savedVelX;
		velY = savedVelY;
	}

	// The constraint basis is a set of basis vector for the physical
	// possible
	// state space. We record them by noting the possible motions in
	// position and velocity.
	private double[] stateX = new double[10];
	/**
	 * Each slot must have an index below 10; recordBasis (velocity, acceleration) and
	 * saveBasisState (position, velocity) write into the same slots and overwrite each other.
	 */
	private double[] stateY = new double[10];
	private double[] stateVelX = new double[10];
	private double[] stateVelY = new double[10];
	private double timeStep;

	@Override
	public final void recordBasis(int index)
	{
		if (constraintType == FREE_MODE)
		{
			stateX[index] = velX;
			stateY[index] = velY;
			stateVelX[index] = forceX / mass;
			stateVelY[index] = forceY / mass;
		}

		// The force is projected onto the tangent at the current position, using the center cached
		// in prepareStep; the stored velocity is left unprojected.
		if (constraintType == CIRCLE_MODE)
		{
			double vx = posY - centerY;
			double vy = -posX + centerX;
			double vlen = Math.sqrt(vx * vx + vy * vy);
			vx /= vlen;
			vy /= vlen;

			double vdot = vx * forceX + vy * forceY;
			vx *= vdot;
			vy *= vdot;

			stateX[index] = velX;
			stateY[index] = velY;
			stateVelX[index] = vx / mass;
			stateVelY[index] = vy / mass;
		}

		if (constraintType == LINE_MODE)
		{
			// Only the force component along the cached unit line direction becomes acceleration.
			double vdot = lineVx * forceX + lineVy * forceY;
			stateX[index] = velX;
			stateY[index] = velY;
			stateVelX[index] = lineVx * vdot / mass;
			stateVelY[index] = lineVy * vdot / mass;
		}
	}

	@Override
	public final void applyStep(int index, double[] weight)
	{
		// A fixed or pinned point stops but keeps its position.
		if (fixed || (incarnation.status.isPinned()))
		{
			velX = 0;
			velY = 0;
			return;
		}

		posX = savedPosX;
		posY = savedPosY;
		velX = savedVelX;
		velY = savedVelY;

		// The first index slots of weight must exist. Example: index 2 with weights 0.5 and 0.5
		// adds the average of the two recorded derivatives times timeStep to the saved state.
		for (int i = 0; i < index; i++)
		{
			posX += weight[i] * stateX[i] * timeStep;
			posY += weight[i] * stateY[i] * timeStep;

			velX += weight[i] * stateVelX[i] * timeStep;
			velY += weight[i] * stateVelY[i] * timeStep;
		}
	}

	@Override
	public final void saveBasisState(int index)
	{
		stateX[index] = posX;
		stateY[index] = posY;
		stateVelX[index] = velX;
		stateVelY[index] = velY;
	}

	@Override
	public final void restoreBasisState(int index)
	{
		if (fixed)
		{
			return;
		}

		posX = stateX[index];
		posY = stateY[index];
		velX = stateVelX[index];
		velY = stateVelY[index];
	}

	@Override
	public final void constrainToShape()
	{
		// While the point is dragged, its velocity comes from its recent positions.
		if (owner.simulation.isDragged(incarnation))
		{
			// Shifting before reading the new position moves the previous posX into x1 and drops
			// the oldest value.
			x4 = x3;
			y4 = y3;
			x3 = x2;
			y3 = y2;
			x2 = x1;
			y2 = y1;
			x1 = posX;
			y1 = posY;
			posX = incarnation.position.x / incarnation.position.z;
			posY = incarnation.position.y / incarnation.position.z;

			forceX = forceY = 0;
			// Velocity is half the displacement from the oldest stored position, and forces are
			// cleared so that dragging overrides the physics.
			velX = (posX - x4) / 2;
			velY = (posY - y4) / 2;
			return;
		}
		if (constraintType == FREE_MODE)
		{
			v.set(posX, posY, 1);
			inConstraint = true;
			owner.mover.movePoint(incarnation, v);
			inConstraint = false;
		}

		if (constraintType == CIRCLE_MODE)
		{
			double vx = posY - centerY;
			double vy = -posX + centerX;
			double vlen = Math.sqrt(vx * vx + vy * vy);
			vx /= vlen;
			vy /= vlen;

			// The tangent is scaled to the current speed and flipped to agree with the velocity,
			// so speed is kept and direction follows the circle.
			vlen = Math.sqrt(velX * velX + velY * velY);
			vx *= vlen;
			vy *= vlen;

			double vdot = vx * velX + vy * velY;

			if (vdot < 0)
			{
				vx = -vx;
				vy = -vy;
			}

			velX = vx;
			velY = vy;

			v.set(posX, posY, 1);
			inConstraint = true;
			owner.mover.movePoint(incarnation, v);
			inConstraint = false;
		}

		if (constraintType == LINE_MODE)
		{
			double vdot = velX * lineVx + velY * lineVy;
			velX = vdot * lineVx;
			velY = vdot * lineVy;
			v.set(posX, posY, 1);
			inConstraint = true;
			owner.mover.movePoint(incarnation, v);
			inConstraint = false;
		}
	}

	@Override
	public final double distanceSquared(int i, int j)
	{
		// The squared Euclidean distance over the four stored components of slots i and j.
		double result = (stateX[i] - stateX[j]) * (stateX[i] - stateX[j])
			+ (stateY[i] - stateY[j]) * (stateY[i] - stateY[j])
			+ (stateVelX[i] - stateVelX[j]) * (stateVelX[i] - stateVelX[j])
			+ (stateVelY[i] - stateVelY[j]) * (stateVelY[i] - stateVelY[j]);
		return result;
	}

	// Compute energy

	@Override
	public final double kineticEnergy()
	{
		return 0.5 * mass * (velX * velX + velY * velY);
	}

	// Local variables used during simulation

	private double centerX = 0, centerY = 0;
	private double lineVx = 0, lineVy = 0;

	// Connections

	private Set connectedMasses;
	
	public final void connect(Mass a)
	{
		// Set.add returns false for a mass already present, so each mass is added as a connection
		// only once.
		if (connectedMasses.add(a))
		{
			this.addConnection((Animation)a);
		}
	}
	
	public final void disconnect(Mass a)
	{
		connectedMasses.remove(a);
	}

	@Override
	public final String getLabel()
	{
		return incarnation.label;
	}
	
	@Override
	public final int getPropertyId(String id)
	{
		// The position, velocity and force ids come in groups: separate x, separate y, and a
		// combined vector.
		if (id.equals("vx")) return 111;
		if (id.equals("vy")) return 112;
		if (id.equals("v")) return 113;

		if (id.equals("posx")) return 122;
		if (id.equals("posy")) return 123;
		if (id.equals("pos")) return 124;

		if (id.equals("fx")) return 114;
		if (id.equals("fy")) return 115;
		if (id.equals("f")) return 116;

		if (id.equals("kinetic")) return 117;
		if (id.equals("ke")) return 117;

		if (id.equals("mass")) return 118;
		if (id.equals("charge")) return 119;
		if (id.equals("radius")) return 120;
		if (id.equals("friction")) return 121;

		return super.getPropertyId(id);
	}

	@Override
	public final void getFormulaValue(int id, FormulaNode result)
	{
		Complex c = null;

		// Ids 101 to 130 turn result into a Complex; the vector cases then replace it with a new
		// Vec2.
		if (id > 100 && id <= 130)
		{
			result.result = result.asComplex();
			c = (Complex)result.result;
		}
		
		if (c != null)
		{
			switch (id)
			{
				case 111:
					c.set(velX,0);
					return;
					
				case 112:
					// Formula values report y with the opposite sign of the internal value, so
					// velY = 3 reads as "vy" = -3; setFormulaValue negates it back.
					c.set(-velY,0);
					return;
					
				case 113:
					result.result = new Vec2(velX,-velY);
					return;
					
				case 114:
					c.set(forceX,0);
					return;
					
				case 115:
					c.set(-forceY,0);
					return;
					
				case 116:
					result.result = new Vec2(forceX,-forceY);
					return;
					
				case 117:
					c.set(kineticEnergy(),0);
					return;
					
				case 118:
					c.set(mass,0);
					return;
					
				case 119:
					c.set(charge,0);
					return;
					
				case 120:
					c.set(radius,0);
					return;
					
				case 121:
					c.set(friction,0);
					return;
	
				case 122:
					c.set(posX,0);
					return;
					
				case 123:
					c.set(-posY,0);
					return;
					
				case 124:
					result.result = new Vec2(posX,-posY);
					return;
			}
		}	
		super.getFormulaValue(id,result);
	}

	@Override
	public final void setFormulaValue(int id, Expression exp, Construction c)
	{
		// Null or undefined values are ignored. Type 2 is read as a Complex and type 14 as a
		// TupleList holding a Vec2; any other type leaves the field unchanged.
		if (exp == null || exp.isUndefined()) return;

		switch (id)
		{
			case 111:
				if (exp.getType() == 2)
				{
					velX = ((Complex)exp).re;
				}
				return;
			case 112:
				if (exp.getType() == 2)
				{
					velY = -((Complex)exp).re;
				}
				return;
			case 113:
				if (exp.getType() == 14 && ((TupleList)exp).isVec2())
				{
					Vec2 v2 = ((TupleList)exp).getVec2();
					velX = v2.re1;
					velY = -v2.re2;
				}
				return;
			case 114:
				if (exp.getType() == 2)
				{
					forceX = ((Complex)exp).re;
				}
				return;
			case 115:
				if (exp.getType() == 2)
				{
					forceY = -((Complex)exp).re;
				}
				return;
			case 116:
				if (exp.getType() == 14 && ((TupleList)exp).isVec2())
				{
					Vec2 v2 = ((TupleList)exp).getVec2();
					forceX = v2.re1;
					forceY = -v2.re2;
				}
				return;
			case 118:
				if (exp.getType() == 2)
				{
					mass = ((Complex)exp).re;
				}
				return;
			case 119:
				if (exp.getType() == 2)
				{
					charge = (int)((Complex)exp).re;
				}
				return;
				
			case 120:
				if (exp.getType() == 2)
				{
					radius = exp.doubleValue();
				}
				return;
				
			case 121:
				if (exp.getType() == 2)
				{
					setFriction(exp.doubleValue());
				}
				return;
		}
		// Only ids not handled above reach this call; the handled ids return first even when the
		// type does not match.
		super.setFormulaValue(id,exp,c);
	}
	
	// Moves the velocity target by the same displacement as this point.
	@Override
	public final void applyConstraintForce(Vec f, Vec d)
	{
		if (velocity != null && !inConstraint)
		{
			GeometricObject o = velocity.target;
			if (o != null)
			{
				// The inputs and the target position are copied before normalizing, so the
				// callers' vectors are left as they were.
				Vec dd = new Vec(d);
				Vec ff = new Vec(f);
				Vec vv = new Vec(o.position);
				
				dd.normalize();
				ff.normalize();
				vv.normalize();

				// The target ends at its normalized position plus d minus f.
				vv.add(dd).sub(ff);
				owner.mover.movePoint(o,vv);
			}
		}
	}
}
