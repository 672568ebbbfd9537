/*
 * Runs a physics animation in which Animation objects sit in six layers alongside one shared
 * Environment and one Motor, and stepAnimation advances them with an adaptive step size. Each
 * trial step runs the integrator's stages, each stage preparing objects and computing forces, then
 * builds an error estimate from two extra slots and halves the step until the estimate is small
 * enough. The layers drive the begin, update and end passes over every member, while the flat
 * objects list drives the simulation passes and skips objects whose count() is true. The class
 * also answers formula attributes from summed object values and environment settings, keeps a
 * selection list and writes objects out.
 */
package de.telnetec.animations;

import app.export.BooleanValue;
import app.export.Extension;
import app.export.OptionException;
import app.export.OptionKey;

import de.telnetec.geometry.AnimatedElement;
import de.telnetec.geometry.AnimationObserver;
import de.telnetec.geometry.GeometricObject;
import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.formula.TupleList;
import de.telnetec.geometry.formula.FormulaNode;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Point2D2;
import de.telnetec.modes.Move;
import de.telnetec.ports.CindyController;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Global simulation that steps all animation objects with an adaptive step
 * size.
 */
public final class GlobalSimulation extends AnimatedElement implements
		Expression {

	/**
	 * Instantiates a new simulation.
	 */
	public GlobalSimulation(CindyController k) {
		super(k);

		// addObject indexes these six lists directly, so a layer number outside 0 to 5 throws.
		this.layers = new ArrayList[] {
				new ArrayList<Animation>(), new ArrayList<Animation>(),
				new ArrayList<Animation>(), new ArrayList<Animation>(),
				new ArrayList<Animation>(), new ArrayList<Animation>() };

		// environment and motor have no initializers, so these blocks create them; addObject then
		// copies the shared instance's settings onto itself and lists it in layer 1.
		if (environment == null) {
			environment = new Environment();
			environment.attach(k);
			addObject(environment, 1);
		}
		if (motor == null) {
			motor = new Motor();
			motor.speed = 0.1;
			motor.initialPhase = 0;
			motor.amplitude = 1;
			motor.attach(k);
			addObject(motor, 1);
		}
	}

	/** The elements. */
	private ArrayList elements = new ArrayList(10);

	/** The mode. */
	public Move mode;

	/** The objects. */
	public ArrayList objects = new ArrayList();

	/** The layers. */
	public ArrayList[] layers;

	/** The masses. */
	public Vector masses = new Vector();

	/** The motor. */
	public Motor motor;

	/** The environment. */
	public Environment environment;

	/**
	 * The length of getPositions() is the stage count n used by stepAnimation; slots n, n+1 and
	 * n+2 after the stages hold the error estimate.
	 */
	private StateVectors integrator = new DefaultIntegrator();

	/**
	 * Returns the shared environment, which is null after dispose.
	 */
	public final Environment end() {
		return environment;
	}

	public final String getLabel(GeometryFormatter formatter) {
		return "GLOBAL SIMULATION";
	}

	/**
	 * Draw all.
	 */
	public final void drawAll() {
		// Calls end() on every layer member, including objects whose count() is true.
		for (ArrayList layer : layers) {
			for (Animation obj : (ArrayList<Animation>) layer) {
				obj.end();
			}
		}
	}

	/**
	 * Touch all.
	 */
	public final void touchAll() {
		for (ArrayList layer : layers) {
			for (Object o : layer) {
			}
		}
	}

	/**
	 * Resume.
	 */
	public final void resume() {
		stepAll();
	}

	/**
	 * Reset.
	 */
	public final void reset() {
		// Recomputes working values and forces without the begin() pass that stepAll runs first.
		prepareAll();
		applyForces();
	}

	/**
	 * Advance.
	 */
	public final void advance(double t, int slot, double phase, Point2D2 p,
			Point2D2 r) {
		// r is cleared before the active objects receive it, so values left by an earlier call do
		// not carry over.
		r.xCoord = 0.0;
		r.yCoord = 0.0;
		for (Animation animation : (ArrayList<Animation>) objects) {
			if (!animation.count()) {
				animation.advance(t, slot, phase, p, r);
			}
		}
	}

	/**
	 * Step all.
	 */
	public final void stepAll() {
		// begin() reaches every layer member; the prepare and force passes that follow cover
		// active objects only.
		for (ArrayList layer : layers) {
			for (Animation obj : (ArrayList<Animation>) layer) {
				obj.begin();
			}
		}

		prepareAll();

		applyForces();

	}

	public final void applyVelocity() {
		// update() runs on every layer member regardless of count().
		for (ArrayList layer : layers) {
			for (Animation obj : (ArrayList<Animation>) layer) {
				obj.update();
			}
		}
	}

	/**
	 * Restore.
	 */
	public final void restore() {
		animRunning.set(true);
	}

	public final void halt() {

		animRunning.set(false);
	}

	/**
	 * Step animation.
	 * 
	 * @return true, if successful
	 */
	public final boolean stepAnimation(double delta, CindyController div) {

		// When a mode is set, its state is copied to the controller before stepping.
		if (mode != null) {
			div.modeState.set(mode.getState());
		}

		// sum holds the accepted step sizes so far; last is the first step size to try in the next
		// pass and starts as the whole delta.
		double sum = 0;
		double last = delta;

		// && binds tighter than ||, so this moves toward delta from either sign and stops at 99.9%
		// of it; for delta 0.1 it stops once sum reaches 0.0999, and a delta of 0 skips stepping.
		while (delta > 0 && sum < delta * 0.999 || delta < 0
				&& sum > delta * 0.999) {

			double new_time = last;
			int n = integrator.getPositions().length;
			boolean accept = false;

			// Retries the same interval with half the step until the error estimate is accepted.
			while (accept == false) {
				for (Animation obj : (ArrayList<Animation>) objects) {
					if (!obj.count()) {
						obj.setSpeed(new_time);
						obj.resume();
					}
				}

				// calculate the positions - reference step
				for (int i = 0; i < n; i++) {
					// Stage i: each active object takes coefficient i and matrix row i, then the
					// prepare and force passes run and storeStage(i) keeps the stage result.
					for (Animation obj : (ArrayList<Animation>) objects) {
						if (!obj.count()) {
							obj.setAcceleration(integrator.getPositions()[i]);
						}
					}

					final int j = i;
					for (Animation obj : (ArrayList<Animation>) objects) {
						// store matrix in obj (objects in layers) as working
						// variable
						if (!obj.count()) {
							obj.setValues(i, integrator.getMatrix()[j]);
						}
					}

					// update all working variables of the objects
					prepareAll();

					applyForces();

					for (Animation obj : (ArrayList<Animation>) objects) {
						if (!obj.count()) {
							obj.storeStage(j);
						}
					}
				}

				// calculate the positions - improved step
				double lenA = 0;
				// Slots n+1 and n+2 are filled from the integrator's velocity and force weights;
				// the getSensorValue results for that pair, summed over active objects, give a
				// total whose square root divided by the step is lenA.
				for (Animation obj : (ArrayList<Animation>) objects) {
					if (!obj.count()) {
						obj.setValues(integrator.getPositions().length,
								integrator.getVelocities());
						obj.enableSlot(integrator.getPositions().length + 1);
						obj.setValues(integrator.getPositions().length,
								integrator.getForces());
						obj.enableSlot(integrator.getPositions().length + 2);

						lenA += obj
								.getSensorValue(integrator.getPositions().length + 1,
										integrator.getPositions().length + 2);
					}
				}
				lenA = Math.sqrt(lenA) / new_time;

				// Halves while the error exceeds 0.001 and the step is still above 1e-7; below
				// that bound the step is accepted anyway, so with delta 0.1 and estimates too
				// large at 0.1 and 0.05 the step settles at 0.025.
				if (lenA > 0.001 && new_time > 0.0000001) {
					new_time /= 2;

					// restore positions
					for (Animation obj : (ArrayList<Animation>) objects) {
						if (!obj.count()) {
							obj.reset();
						}
					}
				} else {
					accept = true;
				}
			}

			sum += new_time;

			// The next trial doubles the accepted step, is capped by the remaining interval and
			// never drops below 1e-16; for delta 0.1 with 0.025 accepted, sum is 0.025 and the
			// next try is min(0.05, 0.075) = 0.05.
			last = Math.max(Math.min(new_time * 2, delta - sum),
					1e-16);

			for (Animation obj : (ArrayList<Animation>) objects) {
				if (!obj.count()) {
					// The n+2 slot used for the error estimate is dropped before the accepted
					// values are committed.
					obj.removeSlot(integrator.getPositions().length + 2);
				}
			}

			// make the temporary values permanent
			for (Animation obj : (ArrayList<Animation>) objects) {
				if (!obj.count()) {
					obj.restore();
				}
			}
			// Forces are recomputed on the committed values before velocities are propagated.
			applyForces();
			// propagate the positions to the geoobjects
			for (Animation obj : (ArrayList<Animation>) objects) {
				if (!obj.count()) {
					obj.applyVelocity();
				}
			}
		}

		// Always reports success; nothing above returns early.
		return true;
	}

	/**
	 * Applies forces to particles based on the forces found in each element.
	 */
	private void applyForces() {
		// The signal is sent before every force pass, including the ones inside each integrator
		// stage.
		Kernel.signal(11);

		for (Animation animation : (ArrayList<Animation>) objects) {
			if (!animation.count()) {
				animation.computeForces();
			}
		}
	}

	/**
	 * Prepare all.
	 */
	private void prepareAll() {
		for (Animation animation : (ArrayList<Animation>) objects) {
			if (!animation.count()) {
				animation.pause();
			}
		}
	}

	/**
	 * Adds the object.
	 */
	public final void addObject(Animation o, int layer) {
		// markDirty runs before any branch, so an Environment or Motor passed in is marked even
		// though only the shared instance gets stored.
		o.markDirty(layer);
		// An added Environment only donates its damping, gravity, scale and interaction flags to
		// the shared environment; the passed object itself is not listed and no registry notice is
		// sent.
		if (o instanceof Environment) {

			Environment env = (Environment) o;
			environment.setDamping(env.getDamping());
			environment.setGravity(env.getGravity());
			environment.setXScale(env.getXScale());

			environment.setMassInteraction2(env.isMassInteraction());
			environment.setChargeInteraction2(env.isChargeInteraction());
			environment.setBallInteraction2(env.isBallInteraction());

			if (!layers[layer].contains(environment)) {
				layers[layer].add(environment);
				objects.add(environment);
			}

			return;
		}

		// A Motor works the same way, with amplitude, speed and initial phase copied into the
		// shared motor.
		if (o instanceof Motor) {
			Motor m = (Motor) o;
			motor.setAmplitude(m.getAmplitude());
			motor.setSpeed(m.getSpeed());
			motor.initialPhase = m.initialPhase;
			if (!layers[layer].contains(motor)) {
				layers[layer].add(motor);
				objects.add(motor);
			}
			return;
		}

		// Ordinary objects are checked for duplicates in the layer, in objects and in
		// masses.
		if (!layers[layer].contains(o)) {
			// Each list checks duplicates on its own, so adding an object again under another
			// layer puts it in both layers but only once in objects.
			layers[layer].add(o);
		}

		if (o instanceof Mass) {
			if (!masses.contains(o)) {
				masses.addElement(o);
			}
		}
		if (!objects.contains(o)) {
			objects.add(o);

		}

		// Only ordinary objects reach this notice, which is sent even when nothing new was added.
		Kernel.registry.objectAdded();
	}

	/**
	 * Write objects.
	 */
	public final void writeObjects(PrintWriter w, ArrayList symbols) {
		Animation a;

		// Without a symbol list every object is saved, including ones whose count() is true; with
		// a list, each entry must be a PGElement and only non-null behaviors are saved.
		if (symbols == null) {
			for (Animation o1 : (ArrayList<Animation>) objects) {
				o1.save(w, this);
			}
		} else {
			for (Object o : symbols) {
				a = ((PGElement) o).getBehavior();
				if (a != null) {
					a.save(w, this);
				}
			}
		}
	}

	/**
	 * Removes the object.
	 */
	public final void removeObject(Animation o) {
		objects.remove(o);
		// A removed Velocity detaches from its particle and zeroes the particle's velocity
		// components.
		if ((o instanceof Velocity) && (((Velocity) o).particle != null)) {
			((Velocity) o).particle.velocity = null;
			((Velocity) o).particle.velX = 0.0;
			((Velocity) o).particle.velY = 0.0;
		}
		masses.removeElement(o);
		for (ArrayList layer : layers) {
			layer.remove(o);
		}

		// The registry is notified even when o was not present.
		Kernel.registry.objectRemoved();
	}

	/**
	 * Stop.
	 */
	public final void stop() {
		animRunning.set(false);
		drawAll();
	}

	/**
	 * Attach.
	 */
	@Override
	public final void attach(CindyController canvas) {
		// The observer is updated at once with both current values, so it does not wait for the
		// first change.
		AnimationObserver o = new AnimationObserver(this, canvas, this);

		animSpeed.addObserver(o);
		animRunning.addObserver(o);
		o.update(animSpeed, null);
		o.update(animRunning, null);
	}

	public final boolean isMovable() {
		return false;
	}

	public final int count() {
		return 16;
	}

	private static Vector EMPTY = new Vector(0);

	/**
	 * Every caller gets the same shared empty vector.
	 */
	public final Vector getSubElements() {
		return EMPTY;
	}

	public final Object getOption(OptionKey key, GeometryFormatter storage)
			throws OptionException {
		// No options are supported; every get or set throws.
		throw new OptionException(this, key, null);
	}

	public final void setOption(OptionKey key, BooleanValue value)
			throws OptionException {
		throw new OptionException(this, key, value);
	}

	public final boolean isNumeric() {
		return false;
	}

	public final boolean isEqual(Expression expr) {
		return false;
	}

	public final String getDisplayString() {
		return "GLOBAL SIMULATION";
	}

	public final TupleList getTupleList() {
		return null;
	}

	public final Expression getReference() {
		return null;
	}

	public final Expression getValue() {
		return this;
	}

	@Override
	public final Extension[] getExtensions() {
		// Exposes the shared environment and motor as extensions.
		return new Extension[] { environment, motor };
	}

	public final void dispose() {
		// After this, methods that walk layers, objects or masses throw NullPointerException;
		// motor and elements stay set.
		environment = null;
		layers = null;
		objects = null;
		masses = null;
		mode = null;
	}

	/**
	 * Adds the selected.
	 */
	public final void addSelected(PGElement ge) {
		// Adds without a duplicate check; removeSelected then removes only the first occurrence,
		// while removeAllSelected removes every occurrence.
		elements.add(ge);
	}

	/**
	 * Removes the selected.
	 */
	public final void removeSelected(PGElement ge) {
		elements.remove(ge);
	}

	/**
	 * Removes the all selected.
	 */
	public final void removeAllSelected(ArrayList ge) {
		elements.removeAll(ge);
	}

	/**
	 * Adds the all selected.
	 */
	public final void addAllSelected(ArrayList ge) {
		elements.addAll(ge);
	}

	/**
	 * Checks if is selected.
	 * 
	 * @return true, if is selected
	 */
	public final boolean isSelected(GeometricObject o) {
		return elements.contains(o);
	}

	public final int getAttributeId(String n) {
		// Short and long names share ids, so kinetic and ke both give 1000 and potential and pe
		// both give 1001; unknown names go to the superclass, and a null name throws.
		if (n.equals("kinetic"))
			return 1000;
		if (n.equals("ke"))
			return 1000;
		if (n.equals("potential"))
			return 1001;
		if (n.equals("pe"))
			return 1001;
		if (n.equals("gravity"))
			return 1002;
		if (n.equals("friction"))
			return 1003;
		if (n.equals("radiusboost"))
			return 1004;
		return super.getAttributeId(n);
	}

	@Override
	public final void evaluateAttribute(int what, FormulaNode n) {
		Complex res = null;
		// Only ids 1000 to 1030 are handled here, and the result node is first converted to a
		// Complex that is then set in place; ids 1005 to 1030 keep the converted value unchanged,
		// and ids outside the range are not passed to the superclass.
		if ((what >= 1000) && (what <= 1030)) {
			n.result = n.asComplex();
			res = (Complex) n.result;
		}

		if (res != null) {
			switch (what) {
			case 1000:
				// Sums getMomentum() over active objects; id 1001 sums getEnergy() the same way.
				double value = 0.0;
				for (Animation animation : (ArrayList<Animation>) objects) {
					if (!animation.count()) {
						value += animation.getMomentum();
					}
				}
				res.set(value, 0.0);
				break;
			case 1001:
				value = 0.0;
				for (Animation animation : (ArrayList<Animation>) objects) {
					if (!animation.count()) {
						value += animation.getEnergy();
					}
				}
				res.set(value, 0.0);
				break;

			case 1002:
				// The environment-backed ids leave the converted value untouched when environment
				// is null, as it is after dispose.
				if (environment != null)
					res.set(environment.gravity, 0.0);
				break;

			case 1003:
				if (environment != null)
					res.set(environment.damping, 0.0);
				break;

			case 1004:
				if (environment != null)
					res.set(environment.forceExponent, 0.0);
				break;
			}
		}
	}

	@Override
	public final void setAttribute(int what, Expression e, Construction selected) {
		switch (what) {
		case 1002:
			// A value is taken only when e is non-null and its count() is 2, and then only its
			// real part is used.
			if ((environment != null) && (e != null) && (e.count() == 2)) {
				environment.gravity = ((Complex) e).real;
			}
			break;

		case 1003:
			if ((environment != null) && (e != null) && (e.count() == 2)) {
				environment.damping = ((Complex) e).real;
			}
			break;

		case 1004:
			if ((environment != null) && (e != null) && (e.count() == 2)) {
				double v = ((Complex) e).real;

				// Only exactly 0, 1 or 2 is accepted; a value such as 1.5 or 3 leaves
				// forceExponent unchanged.
				if (v == 0) {
					environment.forceExponent = 0;
				}
				if (v == 1) {
					environment.forceExponent = 1;
				}
				if (v == 2) {
					environment.forceExponent = 2;
				}
			}
			break;

		default:
			// Every other id, including 1000 and 1001, goes to the superclass.
			super.setAttribute(what, e, selected);
			break;
		}
	}

}
