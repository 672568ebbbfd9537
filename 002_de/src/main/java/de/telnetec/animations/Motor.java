/*
 * Produces a periodic signal for other behaviors from a phase that runs in turns.
 * setupBeforeSimulation resets the phase to start, initRK advances it by deltat * delta * dir once
 * per step, and setToTimestep adds an offset within the step. value then returns amplitude *
 * sin(2π(time + timeincr - ph)). setParams and write use the same argument order, so saved motors
 * load back unchanged.
 */
package de.telnetec.animations;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleRange;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

public class Motor extends BehaviorAdaptor {

	public double delta = 0.0; // value between [0,1], rotation speed, 1=rotates 1 time 0=static

	/**
	 * start is the initial phase from setParams; time is the current phase, kept between 0 and 1
	 * by initRK.
	 */
	public double start, time;

	public double amplitude = 0.0; // value between [0,1], intensity
	
	public double dir = 1.0; // float value, if < 0 rotation reverts

	public static final Attribute deltaAttr = new DoubleRange(ATT.TAB_PHYSICS, 34, 0, ATT.MOTOR_SPEED,
			0.0, 1.0, true);

	public double getDelta() {
		return delta;
	}

	public void setDelta(double delta) {
		this.delta = delta;
	}

	public double getAmplitude() {
		return amplitude;
	}

	public void setAmplitude(double amplitude) {
		this.amplitude = amplitude;
	}

	public static final Attribute amplitudeAttr = new DoubleRange(ATT.TAB_PHYSICS, 34, 1,
			ATT.MOTOR_AMPLITUDE, 0.0, 1.0, true);

	/**
	 * Raw list, returned as Vector<Attribute> by getInspectableAttributes.
	 */
	private static final Vector attributes = new Vector(2);

	static {
		attributes.add(deltaAttr);
		attributes.add(amplitudeAttr);
	}

	public Vector<Attribute> getInspectableAttributes() {
		return attributes;
	}

	public Object getAttribute(Attribute attribute, CindyFormatter formatter)
			throws UnsupportedAttributeException {
		switch (attribute.getId()) {
		case ATT.MOTOR_SPEED:
			return new Double(delta);
		case ATT.MOTOR_AMPLITUDE:
			return new Double(amplitude);
		default:
			return super.getAttribute(attribute, formatter);
		}
	}

	public void setAttribute(Attribute attr, AttributeValue val)
			throws IllegalValueException, UnsupportedAttributeException {
		switch (attr.getId()) {
		case ATT.MOTOR_SPEED:
			delta = val.getAsDouble();
			break;
		case ATT.MOTOR_AMPLITUDE:
			amplitude = val.getAsDouble();
			break;
		default:
			super.setAttribute(attr, val);
		}
	}

	public void setupBeforeSimulation() {
		time = start;
	}

	double deltat, timeincr;

	/**
	 * The phase wraps only once. For example, time 0.9 plus an increment of 0.3 gives 1.2, which
	 * becomes 0.2, but an increment above 1 can leave it outside [0, 1].
	 */
	public void initRK(double deltat) {
		this.deltat = deltat;
		time += deltat * delta*dir;
		if (time > 1)
			time -= 1;
		if (time < 0)
			time += 1;
	}

	/**
	 * The argument is a fraction of the current step; 0.5 adds half the phase advance of the step.
	 */
	public void setToTimestep(double deltat) {
		timeincr = deltat * this.deltat * delta*dir;
	}
	
	/**
	 * ph is a phase offset in turns. With amplitude 1, phase 0.25 and ph 0, the result is 1.
	 */
	public double value(double ph) {
		return amplitude
				* Math.sin(((time + timeincr) * 2 * Math.PI - ph * 2 * Math.PI));
	}
	/**
	 * spd multiplies the whole angle, offset included, so it changes the frequency and how the
	 * offset shifts.
	 */
	public double value(double ph, double spd) {
		return amplitude
				* Math.sin(((time + timeincr) * 2 * Math.PI - ph * 2 * Math.PI)*spd);
	}	

	public void setParams(Complex am, Complex de, Complex st) {
		amplitude = am.real;
		delta = de.real;
		start = st.real;
	}

	public void write(PrintWriter out, Simulation sim) {
		out.println("behavior {Motor();");
		out.println("          setParams(" + amplitude + "," + delta + ","
				+ start + ");");
		writeLevels(out, this, sim);
		out.println("         }");
	}
}
