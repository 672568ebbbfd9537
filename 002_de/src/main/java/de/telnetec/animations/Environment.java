/*
 * Holds the global physics settings of a simulation and turns them into forces on every mass in
 * kernel.simulation.masses. calculateForces adds pairwise gravitation, charge forces and ball
 * overlap pushes into each mass's fx and fy. It then adds either a constant downward pull or, when
 * useRealGravity is on, a pull whose direction comes from three-axis sensor readings compared
 * against stored calibration directions. probeForces applies the same laws to a single test body
 * without touching the masses, and potentialEnergy sums the matching energies. The inspector reads
 * and writes the settings through attribute ids, and write emits a script that rebuilds them.
 */
package de.telnetec.animations;

import de.telnetec.controls.Preferences;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.DoubleRange;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D;

import java.io.PrintWriter;
import java.util.Vector;

import org.apache.log4j.Logger;

public class Environment extends BehaviorAdaptor {
	private static final Logger cat = Logger.getLogger(Environment.class);

	public double springstrength = 1.0;
	/**
	 * Positive y points downward in this model: gravity is added to fy, and potentialEnergy
	 * subtracts m*g*y.
	 */
	public double gravity;
	public double friction = 0.0;
	public boolean massInteraction;
	public boolean chargeInteraction;
	public boolean ballInteraction;
	/**
	 * Selects the falloff of the ball push in calculateForces: 0 divides by l³, 1 (the default) by
	 * l⁴, and any other value by l⁵; probeForces always uses the l³ form.
	 */
	public int ballInteractionBoosting = 1;
	
	/**
	 * setAttribute lets this become true only when Preferences reports the sensor available, but
	 * the public field can also be assigned directly.
	 */
	public boolean useRealGravity;

	
	/**
	 * The fourth constructor argument of each attribute is the id that getAttribute and
	 * setAttribute switch on (PHYSENV_SPRINGSTRENGTH, PHYSENV_GRAVITY, PHYSENV_FRICTION,
	 * PHYSENV_MASSINTERACTION, PHYSENV_CHARGEINTERACTION, PHYSENV_BALLINTERACTION,
	 * PHYSENV_REALGRAVITY); keep them in step.
	 */
	public static final Attribute springStrengthAttr = new DoubleRange(ATT.TAB_GLOBAL_PHYSICS,ATT.G_GLOB_ENV,5,ATT.PHYSENV_SPRINGSTRENGTH,0.0,2.0);
	public static final Attribute gravityAttr = new DoubleRange(ATT.TAB_GLOBAL_PHYSICS,ATT.G_GLOB_ENV,6,ATT.PHYSENV_GRAVITY,0.0,1.0);
	public static final Attribute frictionAttr = new DoubleRange(ATT.TAB_GLOBAL_PHYSICS,ATT.G_GLOB_ENV,7,ATT.PHYSENV_FRICTION,0.0,0.6);
	public static final Attribute massInteractionAttr = new BooleanAttr(ATT.TAB_GLOBAL_PHYSICS,ATT.G_GLOB_BODY,8,ATT.PHYSENV_MASSINTERACTION);
	public static final Attribute chargeInteractionAttr = new BooleanAttr(ATT.TAB_GLOBAL_PHYSICS,ATT.G_GLOB_BODY,9,ATT.PHYSENV_CHARGEINTERACTION);
	public static final Attribute ballInteractionAttr = new BooleanAttr(ATT.TAB_GLOBAL_PHYSICS,ATT.G_GLOB_BODY,10,ATT.PHYSENV_BALLINTERACTION);
	public static final Attribute useRealGravityAttr = new BooleanAttr(ATT.TAB_GLOBAL_PHYSICS,ATT.G_GLOB_BODY,11,ATT.PHYSENV_REALGRAVITY);
	
	/**
	 * Static, so every Environment shares this one list.
	 */
	private static final Vector<Attribute> attributes = new Vector<Attribute>(7);
	static {
		attributes.add(springStrengthAttr);
		attributes.add(gravityAttr);
		attributes.add(frictionAttr);
		attributes.add(massInteractionAttr);
		attributes.add(chargeInteractionAttr);
		attributes.add(ballInteractionAttr);
		// The real-gravity attribute is listed, and the calibration first read, only if the sensor
		// is available when the class loads.
		if (Preferences.isAMSAvailable()) {
			attributes.add(useRealGravityAttr);
			recalibrate();
		}
	}
	
	/**
	 * Returns the shared static vector itself, not a copy.
	 */
	public Vector<Attribute> getInspectableAttributes() {
		return attributes;
	}
	
	/**
	 * Numbers come back as autoboxed Doubles and flags as Boolean; any other id goes to the
	 * superclass.
	 */
	public Object getAttribute(Attribute attr,CindyFormatter formatter)
	throws UnsupportedAttributeException {
		switch (attr.getId()) {
			case ATT.PHYSENV_SPRINGSTRENGTH:
				return springstrength;
			case ATT.PHYSENV_GRAVITY:
				return gravity;
			case ATT.PHYSENV_FRICTION:
				return friction;
			case ATT.PHYSENV_MASSINTERACTION:
				return massInteraction?Boolean.TRUE:Boolean.FALSE;
			case ATT.PHYSENV_CHARGEINTERACTION:
				return chargeInteraction?Boolean.TRUE:Boolean.FALSE;
			case ATT.PHYSENV_BALLINTERACTION:
				return ballInteraction?Boolean.TRUE:Boolean.FALSE;
			case ATT.PHYSENV_REALGRAVITY:
				return useRealGravity?Boolean.TRUE:Boolean.FALSE;
		}
		return super.getAttribute(attr,formatter);
	}

	/**
	 * No range check is made here; the values are stored as given.
	 */
	public void setAttribute(Attribute attr,AttributeValue value
	)throws IllegalValueException,
	UnsupportedAttributeException {
		switch (attr.getId()) {
			case ATT.PHYSENV_SPRINGSTRENGTH:
				springstrength = value.getAsDouble();
				break;
			case ATT.PHYSENV_GRAVITY:
				gravity = value.getAsDouble();
				break;
			case ATT.PHYSENV_FRICTION:
				friction = value.getAsDouble();
				break;
			case ATT.PHYSENV_MASSINTERACTION:
				massInteraction = value.getAsBoolean();
				break;
			case ATT.PHYSENV_CHARGEINTERACTION:
				chargeInteraction = value.getAsBoolean();
				break;
			case ATT.PHYSENV_BALLINTERACTION:
				ballInteraction = value.getAsBoolean();
				break;
			case ATT.PHYSENV_REALGRAVITY:
				boolean b = Preferences.isAMSAvailable();
				// A request to turn real gravity on is dropped when the sensor is unavailable, so
				// the flag stays false.
				useRealGravity = value.getAsBoolean()&&b;
				break;
			default:
				super.setAttribute(attr,value);
				break;
		}
	}

	public boolean getMassInteraction() {
		return massInteraction;
	}
	
	public void setMassInteraction(boolean massInteraction) {
		this.massInteraction = massInteraction;
	}

	public boolean getBallInteraction() {
		return ballInteraction;
	}
	
	public void setBallInteraction(boolean ballInteraction) {
		this.ballInteraction = ballInteraction;
	}

	public boolean getChargeInteraction() {
		return chargeInteraction;
	}
	
	public void setChargeInteraction(boolean chargeInteraction) {
		this.chargeInteraction = chargeInteraction;
	}

	public double getSpringstrength() {
		return springstrength;
	}
	
	public void setSpringstrength(double springstrength) {
		this.springstrength = springstrength;
	}

	public double getGravity() {
		return gravity;
	}
	
	public void setGravity(double gravity) {
		this.gravity = gravity;
	}

	public double getFriction() {
		return friction;
	}
	
	public void setFriction(double friction) {
		this.friction = friction;
	}

	/**
	 * Adds to force, without resetting it, what a test body with the given mass, charge and ball
	 * radius would feel at pos from every simulation mass. Gravitation pulls it toward each mass,
	 * like charges push it away, and overlapping balls push it out. A zero mass, charge or radius
	 * switches off the matching term. Gravity acts only for gravity > 0, and real gravity is not
	 * applied here.
	 */
	public void probeForces(double mass,int charge,double ballradius,Point2D pos,Point2D force) {
		Vector masses = kernel.simulation.masses;
		if (massInteraction&&mass!=0) {
			for (int i = 0;i < masses.size();i++) {
				Mass m1 = (Mass)masses.elementAt(i);
				double x1 = m1.x;
				double y1 = m1.y;
		        double x2 = pos.x;
				double y2 = pos.y;
				// (x1 - x2)/l³ times m1.mass*mass is a vector of length m1.mass*mass/l², an
				// inverse-square pull; for example masses 2 and 3 at distance 2 give 6/4 = 1.5.
				double l = Math.sqrt((x1 - x2)*(x1 - x2) + (y1 - y2)*(y1 - y2));
				double fx = ((x1 - x2) * m1.mass * mass / (l * l * l));
				double fy = ((y1 - y2) * m1.mass * mass / (l * l * l));
				force.x += fx;
				force.y += fy;
			}
		}
		if (chargeInteraction&&charge!=0) {
			for (int i = 0;i < masses.size();i++)
				 {
				Mass m1 = (Mass)masses.elementAt(i);
				if (m1.charge == 0)
					continue;
				double x1 = m1.x;
				double y1 = m1.y;
				double x2 = pos.x;
				double y2 = pos.y;
				double l = Math.sqrt((x1 - x2)*(x1 - x2) + (y1 - y2)*(y1 - y2));
				double fx = (x1 - x2) * m1.charge * charge / (l * l * l);
				double fy = (y1 - y2) * m1.charge * charge / (l * l * l);
				force.x -= fx;
				force.y -= fy;
			}
		}
		if (ballInteraction&&ballradius !=0) {
			for (int i = 0;i < masses.size();i++) {
				Mass m1 = (Mass)masses.elementAt(i);
				double x1 = m1.x;
				double y1 = m1.y;
				if (m1.radius == 0)
					continue;
				double x2 = pos.x;
				double y2 = pos.y;
				double r = m1.radius + ballradius;
				double l = Math.sqrt((x1 - x2)*(x1 - x2) + (y1 - y2)*(y1 - y2));
				// The push is zero once l > r, and inside it is the unit direction times (l -
				// r)²/l²; for example r = 2 and l = 1 give a push of length 1.
				double fx = (x1 - x2)/(l*l*l) * (l>r?0:(l-r)*(l-r));
				double fy = (y1 - y2)/(l*l*l) * (l>r?0:(l-r)*(l-r));
				force.x -= fx;
				force.y -= fy;
			}
		}
		if (gravity > 0&&mass !=0) {
			force.y += gravity*mass;
		}
	}
	
	/**
	 * Adds this step's environment forces to each mass's fx and fy and never clears them, so they
	 * add to whatever is already there. Each pair loop visits every unordered pair once (j > i)
	 * and gives the two masses equal and opposite shares.
	 */
	public void calculateForces() {
		Vector masses = kernel.simulation.masses;
		if (massInteraction) {
			for (int i = 0;i < masses.size()-1;i++) {
				for (int j = i+1;j < masses.size();j++) {
					Mass m1 = (Mass)masses.elementAt(i);
					double x1 = m1.x;
					double y1 = m1.y;
					Mass m2 = (Mass)masses.elementAt(j);
					double x2 = m2.x;
					double y2 = m2.y;
					double l = Math.sqrt((x1 - x2)*(x1 - x2) + (y1 - y2)*(y1 - y2));
					double fx = (x1 - x2) * m1.mass * m2.mass / (l * l * l);
					double fy = (y1 - y2) * m1.mass * m2.mass / (l * l * l);
					// m1 moves toward m2 and m2 toward m1, so the force is attractive.
					m1.fx -= fx;
					m1.fy -= fy;
					m2.fx += fx;
					m2.fy += fy;
				}
			}
		}
		if (chargeInteraction) {
			for (int i = 0;i < masses.size()-1;i++) {
				Mass m1 = (Mass)masses.elementAt(i);
				if (m1.charge == 0)
					continue;
				for (int j = i+1;j < masses.size();j++) {
					double x1 = m1.x;
					double y1 = m1.y;
					Mass m2 = (Mass)masses.elementAt(j);
					if (m2.charge == 0)
						continue;
					double x2 = m2.x;
					double y2 = m2.y;
					double l = Math.sqrt((x1 - x2)*(x1 - x2) + (y1 - y2)*(y1 - y2));
					double fx = (x1 - x2) * m1.charge * m2.charge / (l * l * l);
					double fy = (y1 - y2) * m1.charge * m2.charge / (l * l * l);
					// When m1.charge*m2.charge > 0 this pushes m1 away from m2, so like charges
					// repel and opposite charges attract.
					m1.fx += fx;
					m1.fy += fy;
					m2.fx -= fx;
					m2.fy -= fy;
				}
			}
		}
		if (ballInteraction) {			
			for (int i = 0;i < masses.size()-1;i++) {
				Mass m1 = (Mass)masses.elementAt(i);
				for (int j = i+1;j < masses.size();j++) {
					double x1 = m1.x;
					double y1 = m1.y;
					Mass m2 = (Mass)masses.elementAt(j);
					// A pair is skipped only if both radii are zero; a ball and a point mass still
					// interact, with r equal to the ball's radius.
					if (m2.radius == 0 && m1.radius == 0)
						continue;
					double x2 = m2.x;
					double y2 = m2.y;
					double r = m1.radius + m2.radius;
					double l = Math.sqrt((x1 - x2)*(x1 - x2) + (y1 - y2)*(y1 - y2));
					double fx = 0;
					double fy = 0;
					// Each higher boosting value divides by one more power of l. For example, l =
					// 0.5 and r = 1 give an overlap term of 0.25, and the push length becomes 0.25
					// times 4, 8 or 16.
					if (ballInteractionBoosting==0) {
						fx = (x1 - x2)/(l*l*l) * (l>r?0:(l-r)*(l-r));
						fy = (y1 - y2)/(l*l*l) * (l>r?0:(l-r)*(l-r));
					} else if (ballInteractionBoosting==1) {
						fx = (x1 - x2)/(l*l*l*l) * (l>r?0:(l-r)*(l-r));
						fy = (y1 - y2)/(l*l*l*l) * (l>r?0:(l-r)*(l-r));
					} else {
						fx = (x1 - x2)/(l*l*l*l*l) * (l>r?0:(l-r)*(l-r));
						fy = (y1 - y2)/(l*l*l*l*l) * (l>r?0:(l-r)*(l-r));
					}
					// A pair counts as colliding only when the centres are closer than half the
					// summed radii; every other pair checked here, even a far-apart one, gets
					// releaseCollision in both directions.
					if (l < r/2) {
						m1.triggerCollision(m2);
						m2.triggerCollision(m1);
					} else {
						m1.releaseCollision(m2);
						m2.releaseCollision(m1);
					}
					m1.fx += fx;
					m1.fy += fy;
					m2.fx -= fx;
					m2.fy -= fy;
				}
			}
		}
		// Real gravity replaces the constant downward pull. The raw sensor vector and the three
		// calibration vectors are normalised, projected stereographically, and combined through a
		// cross ratio.
		if (useRealGravity) {
			// calibrated is static, so one calibration serves all instances until recalibrate runs
			// again.
			if (!calibrated) 
				recalibrate();
			int[] ams = AMSReaderHelper.getAmsData();
			double x = ams[0];
			double y = ams[1];
			double z = ams[2];
			double nn = Math.sqrt(x*x+y*y+z*z);
			x /= nn;
			y /= nn;
			z /= nn;
			double lx = LEFTx;
			double ly = LEFTy;
			double lz = LEFTz;
			double rx = RIGHTx;
			double ry = RIGHTy;
			double rz = RIGHTz;
			
			double dx = DOWNx;
			double dy = DOWNy;
			double dz = DOWNz;
			double nnd = Math.sqrt(dx*dx+dy*dy+dz*dz);
			dx /= nnd;
			dy /= nnd;
			dz /= nnd;
		
			double nnl = Math.sqrt(lx*lx+ly*ly+lz*lz);
			lx /= nnl;
			ly /= nnl;
			lz /= nnl;
		
			double nnr = Math.sqrt(rx*rx+ry*ry+rz*rz);
			rx /= nnr;
			ry /= nnr;
			rz /= nnr;
			
			// stereographic projection of the calibration directions and the measured direction
			zd.assign(dx/(1-dz), dy/(1-dz));
			zl.assign(lx/(1-lz), ly/(1-lz));
			zr.assign(rx/(1-rz), ry/(1-rz));
			zdat.assign(x/(1-z), y/(1-z));
			
			// Complex.crossratio writes the cross ratio of the four projected points into cr.
			cr.crossratio(zl, zr, zd,zdat);
			// u = (1 - cr)/(1 + cr), then mapped back onto the unit sphere
			cr1.assign(cr).neg().add(1); //(1 - cr)
			cr2.assign(cr).add(1);
			cr1.div(cr2);
			double re = cr1.re();
			double im = cr1.im();
			// Inverse stereographic projection maps u = re + i·im to (2re, 2im, |u|² - 1)/(|u|² +
			// 1). For example, cr = 1 gives u = 0 and the point (0, 0, -1), while cr = 0 gives u =
			// 1 and (1, 0, 0).
			double nnz = re*re+im*im+1;
			double xx = 2*re/nnz;
			double yy = 2*im/nnz;
			double zz = (re*re+im*im-1)/nnz;
			x = xx;
			z = zz;
			// Only x and z are kept, normalised within the xz-plane and scaled by gravity, and -z
			// becomes the screen y. From the examples above, (0, 0, -1) gives (0, gravity), the
			// usual downward pull, and (1, 0, 0) gives (gravity, 0), a sideways pull.
			double nnn = Math.sqrt(x*x+z*z);
			double ddx = x/nnn*gravity;
			double ddy = -z/nnn*gravity;			
			
			for (int i = 0; i < masses.size(); i++) {
				Mass m1 = (Mass) masses.elementAt(i);
				// Scaling by each mass gives every mass the same acceleration.
				m1.fx += ddx*m1.mass;
				m1.fy += ddy*m1.mass;
			}
		} else {
			// Without real gravity, a gravity value of zero or below adds nothing.
			if (gravity > 0) {
				for (int i = 0; i < masses.size(); i++) {
					Mass m1 = (Mass) masses.elementAt(i);
					m1.fy += gravity*m1.mass;
				}
			}
		}
	}
	
	/**
	 * Scratch values overwritten in every real-gravity step; as instance fields they are not
	 * shared between Environments.
	 */
	Complex zd = new Complex();
	Complex zl = new Complex();
	Complex zr = new Complex();
	Complex zdat = new Complex();
	Complex cr = new Complex();
	Complex cr1 = new Complex();
	Complex cr2 = new Complex();

	/**
	 * Matches the call that write emits; only the real part of each argument is kept.
	 */
	public void setParams(Complex strength,Complex gravity,Complex friction) {
		springstrength = strength.real;
		this.gravity = gravity.real;
		this.friction = friction.real;
	}

	/**
	 * These no-argument forms only switch a flag on, matching the lines write emits.
	 */
	public void setMassInteraction() {
		massInteraction = true;
	}

	public void setBallInteraction() {
		ballInteraction = true;
	}

	public void setChargeInteraction() {
		chargeInteraction = true;
	}

	/**
	 * Emits a script block that rebuilds this environment: one setParams call with the three
	 * numbers, then one call for each interaction flag that is on, so flags that are off are left
	 * out.
	 */
	public void write(PrintWriter out,Simulation sim) {
		out.println("behavior {Environment();");
		out.println("          setParams("+springstrength+","+gravity+","+friction+");");
		if (massInteraction)
			out.println("          setMassInteraction();");
		if (chargeInteraction)
			out.println("          setChargeInteraction();");
		if (ballInteraction)
			out.println("          setBallInteraction();");
		writeLevels(out,this,sim);
		out.println("         }");
	}

	/**
	 * Sums -m*g*y over all masses whatever the gravity sign, plus -m1*m2/l per pair with mass
	 * interaction and +q1*q2/l per pair with charge interaction; ball overlap adds nothing. For
	 * example, two unit masses at distance 2 add -0.5.
	 */
	public double potentialEnergy() {
		Vector masses = kernel.simulation.masses;
		double energy = 0;
		for (int i = 0;i < masses.size();i++) {
		    Mass m = (Mass)masses.elementAt(i);
		    energy -= m.mass*gravity*m.y;
		}
		if (massInteraction) {
			for (int i = 0;i < masses.size()-1;i++) {
				for (int j = i+1;j < masses.size();j++) {
					Mass m1 = (Mass)masses.elementAt(i);
					Mass m2 = (Mass)masses.elementAt(j);
					double x1 = m1.x;
					double y1 = m1.y;
		            double x2 = m2.x;
					double y2 = m2.y;
					double l = Math.sqrt((x1-x2)*(x1-x2) + (y1-y2)*(y1-y2));
					energy += - m1.mass*m2.mass/l;
				}
			}
		}
		if (chargeInteraction) {
			for (int i = 0;i < masses.size()-1;i++) {
				for (int j = i+1;j < masses.size();j++) {
					Mass m1 = (Mass)masses.elementAt(i);
					Mass m2 = (Mass)masses.elementAt(j);
					double x1 = m1.x;
					double y1 = m1.y;
		            double x2 = m2.x;
					double y2 = m2.y;
					double l = Math.sqrt((x1-x2)*(x1-x2) + (y1-y2)*(y1-y2));
					energy += (m1.charge)*(m2.charge)/l;
				}
			}
		}
		return energy;
	}
	
	/**
	 * Raw sensor readings for the left, right and down calibration positions, filled from
	 * Preferences by recalibrate and shared by every instance.
	 */
	public static int LEFTx, LEFTy, LEFTz;
	public static int RIGHTx, RIGHTy, RIGHTz;
	public static int DOWNx, DOWNy, DOWNz;
	public static boolean calibrated;
	
	/**
	 * Reloads all nine calibration numbers and sets calibrated; the new values take effect in the
	 * next real-gravity step.
	 */
	public static void recalibrate() {
		LEFTx = Preferences.getInt("cinderella.amscalibration.leftx");
		LEFTy = Preferences.getInt("cinderella.amscalibration.lefty");
		LEFTz = Preferences.getInt("cinderella.amscalibration.leftz");
		RIGHTx = Preferences.getInt("cinderella.amscalibration.rightx");
		RIGHTy = Preferences.getInt("cinderella.amscalibration.righty");
		RIGHTz = Preferences.getInt("cinderella.amscalibration.rightz");
		DOWNx = Preferences.getInt("cinderella.amscalibration.downx");
		DOWNy = Preferences.getInt("cinderella.amscalibration.downy");
		DOWNz = Preferences.getInt("cinderella.amscalibration.downz");

		calibrated = true;
	}
}
