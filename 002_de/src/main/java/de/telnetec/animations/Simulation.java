/*
 * Advances a physics simulation of Behavior objects through time with an adaptive embedded
 * Runge-Kutta scheme whose coefficients come from an RKParameters object, by default a
 * DormandPrince45 instance. Behaviors are registered per level through addToLevel and also kept in
 * the flat list all, which every per-step loop walks while skipping blocked behaviors. tick splits
 * a requested time span into accepted steps. Each step evaluates all stages, estimates the error
 * from two weighted solutions, and halves the step until the error is small enough. The same
 * object also serves formula field reads and writes for energies and environment settings.
 */
package de.telnetec.animations;

import de.telnetec.api.scripting.Assignments;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSelfRunner;
import de.telnetec.geometry.formula.CEnum;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Point2D;
import de.telnetec.modes.Move;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

public class Simulation extends PGSelfRunner implements FormulaValue {
	/**
	 * Elements registered as movers; containsMover tests membership with the list's equals-based
	 * lookup.
	 */
	ArrayList<PGElement> movers=new ArrayList<PGElement>(10);
	
	public Move mode;

	/**
	 * Flat list walked by every simulation loop; addToLevel and removeBehavior keep it free of
	 * duplicates.
	 */
	public ArrayList<Behavior> all = new ArrayList<Behavior>();
	/**
	 * Six lists indexed 0 to 5, so addToLevel with any other level throws. Ordinary behaviors are
	 * appended without a contains check and can appear twice in a level.
	 */
	public ArrayList<Behavior>[] levels;
	
	public String nicePrint(CindyFormatter f) {
		return nicePrint();
	}
	
	
	/**
	 * Holds only Mass behaviors, each at most once.
	 */
	public Vector<Behavior> masses = new Vector<Behavior>();
	public Motor motor;
	public Environment environment;


	/**
	 * Supplies the stage count, stage times and the A, B1 and B2 weights used by the stepping
	 * methods.
	 */
	private RKParameters rk = new DormandPrince45();

	public boolean isMathLike() {
		return false;
	}

	/**
	 * Shared empty list, so no attribute is offered; getAttribute and setAttribute reject every
	 * key.
	 */
	static private Vector<Attribute> attributes = new Vector<Attribute>(0);
	
	public Vector<Attribute> getInspectableAttributes() {
		return attributes;
	}

	public Object getAttribute(Attribute key, CindyFormatter f)
	throws UnsupportedAttributeException {
		throw new UnsupportedAttributeException(this, key, null);
	}

	public void setAttribute(Attribute attribute, AttributeValue value) throws IllegalValueException,
			UnsupportedAttributeException {
		throw new UnsupportedAttributeException(this, attribute, value);
	}

	/**
	 * Calls update once for each observed value so the current speed and run state are pushed
	 * right away, not only on the next change.
	 */
	public void setupControllers(Dispatcher d) {
		PGSelfRunnerInspectorObserver obsIns = new PGSelfRunnerInspectorObserver(
				d, this);
		speed1.addObserver(obsIns);
		run.addObserver(obsIns);
		obsIns.update(speed1, null);
		obsIns.update(run, null);
	}


	
	public Inspectable[] getInspectableChildren() {
		return new Inspectable[] {
				environment, motor
		};
	}


	/**
	 * Both default behaviors are created with the values shown and put on level 1. For the
	 * environment, addToLevel copies its settings onto itself before adding it.
	 */
	public Simulation(Dispatcher dispatcher) {
		super(dispatcher);
		levels = new ArrayList[] {
			new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList()
		};

		if (environment == null) {
			environment = new Environment();
			environment.setKernel(dispatcher);
			addToLevel(environment, 1);
		}
		if (motor == null) {
			motor = new Motor();
			motor.delta = 0.1;
			motor.start = 0;
			motor.amplitude = 1;
			motor.setKernel(dispatcher);
			addToLevel(motor, 1);
		}
	}

	public Motor getMotor() {
		return motor;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public void resetAfterSimulation() {
		for (ArrayList<Behavior> level : levels) {
			for (Behavior aLevel : level) {
				aLevel.resetAfterSimulation();
			}
		}
	}

	public void resetBeforePause() {
		for (ArrayList<Behavior> level : levels) {
			for (Behavior aLevel : level) {
				aLevel.resetBeforePause();
			}
		}
	}

	public void calculateData() {
		setupBeforeSimulation();
	}

	public void calculateForceData() {
		resetForces();
		calculateForces();
	}

	/**
	 * f is zeroed first, and each unblocked behavior then adds its share into it for a probe with
	 * the given mass, charge and radius.
	 */
	public void calculateProbeForces(double mass, int charge, double radius, Point2D pos, Point2D f) {
		f.x = 0;
		f.y = 0;
		for (Behavior beh : all) {
			if (!beh.getBlock())
				beh.probeForces(mass, charge, radius, pos, f);
		}
	}

	/**
	 * Forces are recomputed after every behavior has set up, so the first step starts from forces
	 * that match the initial state.
	 */
	public void setupBeforeSimulation() {
		for (ArrayList<Behavior> level : levels) {
			for (Behavior aLevel : level) {
				aLevel.setupBeforeSimulation();
			}
		}
		resetForces();
		calculateForces();
	}

	public void setupBeforeRestart() {
		for (ArrayList<Behavior> level : levels) {
			for (Behavior aLevel : level) {
				aLevel.setupBeforeRestart();
			}
		}
	}




	public void start() {
		run.setValue(true);
	}

	public void stop() {
		run.setValue(false);
	}

	/**
	 * The loop ends once proceeded is within 0.1% of deltat, in either sign. Each next trial step
	 * is at most double the last accepted one and at most the remainder. For deltat 0.1 and a
	 * first accepted step of 0.025, the next trial is min(0.05, 0.075) = 0.05. The method always
	 * returns true.
	 */
	public boolean tick(double deltat, Dispatcher dispatcher, double acc) {
		double mydeltat = deltat;
		if (mode!=null)
			dispatcher.construction.simulationShouldNotMove(mode.getMover());
		double proceeded=0;
		
		while ((deltat>0 && proceeded<deltat*0.999) || (deltat<0 && proceeded>deltat*0.999)) {
			double actualdelta = oneRKStep(mydeltat);
			proceeded+=actualdelta;
			mydeltat=Math.min(actualdelta*2,deltat-proceeded);
			mydeltat = Math.max(mydeltat, 1e-16);
			// The accepted state is the B2 solution saved in slot size+2 by calculateError.
			// Collisions and forces are resolved on it before move commits it.
			restorePosition();			
			doCollisions();
			calculateForces();
			moveToFinalPos();
		}
		
		return true;
	}

	/**
	 * Each stage sets the stage time, advances positions with that stage's A weights, recomputes
	 * forces and records the stage delta. If the error exceeds 0.001, the step is halved and the
	 * stored start state recalled, so 0.1 can become 0.05, then 0.025. Below 1e-7 a step is
	 * accepted whatever its error. The accepted step size is returned.
	 */
	private double oneRKStep(double mydeltat) {
		int rksize = rk.getSize();
		boolean madeIt=false;
		while (!madeIt) {
			// storePosition saves the start state that recallInitialPosition restores after a
			// rejected attempt.
			initRKTimeStep(mydeltat);
			for (int j = 0; j < rksize; j++) {
				
				setToTimestep(j);

				proceedMotion(j);
				
				// Forces are cleared before every stage evaluation, so each stage sees only forces
				// for its own positions.
				resetForces();
				
				calculateForces();

				calculateDelta(j);
			}
			double error = calculateError(mydeltat);
			if (error > 0.001 && mydeltat > 1e-7) {
				mydeltat /= 2;
				recallInitialPosition();
			} else {
				madeIt = true;
			}
		}	
		return mydeltat;
	}

	/**
	 * Like the other energy sums, it adds only unblocked behaviors.
	 */
	public double potentialEnergy() {
		double energy=0;
		for (Behavior beh : all) {
			if (!beh.getBlock())
				energy+=beh.potentialEnergy();
		}
		return energy;
	}  
	public double kineticEnergy() {
		double energy=0;
		for (Behavior beh : all) {
			if (!beh.getBlock())
				energy+=beh.kineticEnergy();
		}
		return energy;
	}
	
	public double frictionEnergy() {
		double energy=0;
		for (Behavior beh : all) {
			if (!beh.getBlock())
				energy+=beh.frictionEnergy();
		}
		return energy;
	}
	
	private void restorePosition() {
		for (Behavior beh : all) {
			if (!beh.getBlock())
				beh.restorePos(rk.getSize() + 2);
		}
	}
	private void recallInitialPosition() {
		for (Behavior beh : all) {
			if (!beh.getBlock())
				beh.recallPosition();
		}
	}
	
	/**
	 * Two solutions are built from the stage data using the B1 and B2 weights and saved in slots
	 * size+1 and size+2. The summed squared distances are square-rooted and divided by the step. A
	 * distance of 1e-5 at step 0.01 gives exactly 0.001, which is accepted because the test is
	 * strict.
	 */
	private double calculateError(double mydeltat) {
		double error=0;
		for (Behavior beh : all) {
			if (!beh.getBlock()) {
				beh.proceedMotion(rk.getDt(rk.getSize() - 1), rk.getSize(),
						rk.getB1());
				beh.savePos(rk.getSize() + 1);
				// store this solution as new positions for
				// proceeding the particle
				beh.proceedMotion(rk.getDt(rk.getSize() - 1), rk.getSize(),
						rk.getB2());
				beh.savePos(rk.getSize() + 2);
				error += beh.sqDist(rk.getSize() + 1, rk.getSize() + 2);
			}
		}
		error = Math.sqrt(error) / (mydeltat);
		return error;
	}

	private void moveToFinalPos() {
		for (Behavior beh : all) {
			if (!beh.getBlock())
				beh.move();
		}
	}

	private void doCollisions() {
		for (Behavior anAll : all) {
			if (!anAll.getBlock())
				anAll.doCollisions();
		}
	}

	private void calculateDelta(int j) {
		for (Behavior anAll : all) {
			if (!anAll.getBlock())
				anAll.calculateDelta(j);
		}
	}

	/**
	 * The step-occasion scripts run before the behaviors on every call: once per stage and once
	 * more after each accepted step.
	 */
	public void calculateForces() {
		dispatcher.callScriptsForOccasion(Assignments.OCCASION_STEP);
		for (Behavior anAll : all) {
			if (!anAll.getBlock())
				anAll.calculateForces();
		}
	}

	public void resetForces() {
		for (Behavior anAll : all) {
			if (!anAll.getBlock())
				anAll.resetForces();
		}
	}

	private void proceedMotion(int j) {
		for (Behavior anAll : all) {
			if (!anAll.getBlock())
				anAll.proceedMotion(rk.getDt(j), j, rk.getA(j));
		}
	}

	private void setToTimestep(int j) {
		for (Behavior anAll : all) {
			if (!anAll.getBlock())
				anAll.setToTimestep(rk.getDt(j));
		}
	}

	private void initRKTimeStep(double mydeltat) {
		for (Behavior anAll : all) {
			if (!anAll.getBlock()) {
				anAll.initRK(mydeltat);
				anAll.storePosition();
			}
		}
	}


	/**
	 * An Environment or Motor passed here is not stored. Its settings are copied onto the
	 * simulation's own instance, that instance is added only if absent, and the method returns
	 * before port controls are updated. Any other behavior is always appended to the level, and it
	 * is added to masses and all without duplicates.
	 */
	public void addToLevel(Behavior beh, int l) {
		beh.addLevel(l);
		
		if (beh instanceof Environment) {
			Environment env = (Environment) beh;
			environment.setFriction(env.getFriction());
			environment.setGravity(env.getGravity());
			environment.setSpringstrength(env.getSpringstrength());
			environment.setMassInteraction(env.getMassInteraction());
			environment.setChargeInteraction(env.getChargeInteraction());
			environment.setBallInteraction(env.getBallInteraction());	
			if (!levels[l].contains(environment)) {
				levels[l].add(environment);
				if (!all.contains(environment))
					all.add(environment);
			}
			return;
		}
		if (beh instanceof Motor) {
			Motor mot = (Motor) beh;
			motor.setAmplitude(mot.getAmplitude());
			motor.setDelta(mot.getDelta());
			motor.start = mot.start;
			if (!levels[l].contains(motor)) {
				levels[l].add(motor);
				if (!all.contains(motor))
					all.add(motor);
			}
			return;
		}
		levels[l].add(beh);
		if (beh instanceof Mass && !masses.contains(beh))
			masses.addElement(beh);
		if (!all.contains(beh))
			all.add(beh);
		dispatcher.animationController.addPortControls(); 
	}

	/**
	 * A null list writes every behavior in all. Otherwise only behaviors attached to the given
	 * elements are written, in list order.
	 */
	public void write(PrintWriter out, ArrayList<PGElement> writtenElements) {
		if (writtenElements==null)
		for (Behavior behavior : all) {
			behavior.write(out, this);
		}
		else {
			for (PGElement writtenElement : writtenElements) {
				Behavior behavior = writtenElement.getBehavior();
				if (behavior!=null)
					behavior.write(out, this);
			}
		}

	}

	public void removeBehavior(Behavior beh) {
		all.remove(beh);
		// A Velocity detaches from its target, clearing the target's vel reference and zeroing vx
		// and vy.
		if (beh instanceof Velocity && ((Velocity) beh).a != null) {
			((Velocity) beh).a.vel = null;
			((Velocity) beh).a.vx = 0;
			((Velocity) beh).a.vy = 0;
		}
		masses.removeElement(beh);
		for (ArrayList<Behavior> level : levels) {
			// The loop repeats until no copy is left, since a level can hold the same behavior
			// more than once.
			while (level.remove(beh)) {
			}
		}
		dispatcher.animationController.checkPortControls(); 
	}

	public void requestStop() {
		run.setValue(false);
		resetAfterSimulation();
	}

	public int getType() {
		return SIMULATION;
	}

	public boolean isTerm() {
		return false;
	}

	public boolean lessthen(FormulaValue v) {
		return false;
	}

	public String nicePrint() {
		return "GLOBAL SIMULATION";
	}

	public CEnum asEnum() {
		return null;
	}

	public FormulaValue asKindOfVec() {
		return null;
	}

	/**
	 * Returns the same instance, so every copy shares one simulation state.
	 */
	public FormulaValue copy() {
		return this;
	}

	
	public final static int FIELD_KE = 1000;
	public final static int FIELD_PE = 1001;
	public final static int FIELD_GRAV = 1002;
	public final static int FIELD_FRIC = 1003;
	public final static int FIELD_BOOST = 1004;
	
	
	/**
	 * Both the long names and the short aliases map to the same ids; unknown names fall through to
	 * the superclass.
	 */
	public int offersField(String name) {
		if (name.equals("kinetic"))
			return FIELD_KE;
		if (name.equals("ke"))
			return FIELD_KE;		
		
		if (name.equals("potential"))
			return FIELD_PE;
		if (name.equals("pe"))
			return FIELD_PE;
		
		if (name.equals("gravity"))
			return FIELD_GRAV;
		if (name.equals("friction"))
			return FIELD_FRIC;
		if (name.equals("radiusboost"))
			return FIELD_BOOST;
		
		return super.offersField(name);
	}

	/**
	 * Field ids 1000 to 1030 get a fresh complex result with the value in its real part. Without
	 * an environment, the environment fields keep that fresh value unassigned, and ids outside the
	 * range leave formula.out untouched.
	 */
	public void assignFieldValue(int field, Formula formula) {
		Complex outc = null;
		if (field >= 1000 && field <= 1030) {
			formula.out = formula.createComplexVal();
			outc = (Complex)formula.out;
		}
		if (outc != null) {
			switch(field) {
			case FIELD_KE:
				outc.assign(kineticEnergy(), 0);
				break;
			case FIELD_PE:
				outc.assign(potentialEnergy(), 0);
				break;			
				
			case FIELD_GRAV:
				if (environment!=null)
					outc.assign(environment.gravity, 0);
				break;
			case FIELD_FRIC:
				if (environment!=null)
					outc.assign(environment.friction, 0);
				break;
				
			case FIELD_BOOST:
				if (environment!=null)
					outc.assign(environment.ballInteractionBoosting, 0);
				break;
			}
		}		
	}

	/**
	 * Only complex values are accepted, and only their real part is used. The boost setting takes
	 * 0, 1 or 2 exactly, and any other number is ignored. Other fields go to the superclass.
	 */
	public void setFieldValue(int field, FormulaValue val, Construction con) {
		switch (field) {
		case FIELD_GRAV:
			if (environment!=null && val!=null && val.getType()==COMPLEX) {
				environment.gravity=((Complex) val).real;
			}
			return;
		case FIELD_FRIC:
			if (environment!=null && val!=null && val.getType()==COMPLEX) {
				environment.friction=((Complex) val).real;
			}
			return;
		case FIELD_BOOST:
			if (environment!=null && val!=null && val.getType()==COMPLEX) {
				double rval = ((Complex) val).real;
				if (rval == 0)
					environment.ballInteractionBoosting = 0;
				if (rval == 1)
					environment.ballInteractionBoosting = 1;
				if (rval == 2)
					environment.ballInteractionBoosting = 2;				
			}
			return;
		}
		super.setFieldValue(field,val,con);
	}


	/**
	 * Drops the environment, the level and behavior lists and the mode; motor and movers are kept.
	 */
	public void shutdown() {
		environment = null;
		levels = null;
		all = null;
		masses = null;
		mode = null;
		
	}

	public void addMover(PGElement saveMover) {
		movers.add(saveMover);
	}

	public void removeMover(PGElement mover) {
		movers.remove(mover);
	}

	public void removeMovers(ArrayList<PGElement> m) {
		movers.removeAll(m);
	}

	public void addMovers(ArrayList<PGElement> m) {
		movers.addAll(m);
	}

	public boolean containsMover(PGPoint associatedPoint) {
		return movers.contains(associatedPoint);
	}

}
