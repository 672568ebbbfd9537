/*
 * Produces a periodic signal for other behaviors. begin resets the phase to initialPhase, and each
 * prepareStep advances it by step times speed times scale and wraps it. computeDrift then adds a
 * fraction of that last advance, and displacement turns phase plus drift into a sine value scaled
 * by amplitude. Speed and amplitude are editable options, and save writes a setParams call that
 * restores amplitude, speed and initialPhase in that order.
 */
package de.telnetec.animations;

import app.export.BooleanValue;
import app.export.OptionException;
import app.export.OptionKey;
import app.export.PropertyException;
import options.RangedOptionKey;

import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

public class Motor extends BehaviorAdaptor {
    public double speed=0;
    public double initialPhase;
    private double phase;
    public double amplitude=0;
    public double scale=1;

    /**
     * The fourth constructor argument is the same id that getValue and setValue switch on.
     */
    private static OptionKey speedDescriptor=
	new RangedOptionKey
	(4, 34, 0, 40, 0.0, 1.0, true);
    private static OptionKey amplitudeDescriptor=
	new RangedOptionKey
	(4, 34, 1, 41, 0.0, 1.0, true);

    private static final Vector properties;
    static {
	properties = new Vector(2);
	properties.add(speedDescriptor);
	properties.add(amplitudeDescriptor);
    }

    @Override
    public final Vector getProperties() {
	return properties;
    }
    @Override
    public final Object getValue(OptionKey key, GeometryFormatter fmt)
	throws OptionException {
	switch (key.getId()) {
	case 40:
	    return new Double(speed);
	case 41:
	    return new Double(amplitude);
	default:
	    return super.getValue(key, fmt);
	}
    }
    @Override
    public final void setValue(OptionKey key, BooleanValue val) 
	throws PropertyException, OptionException {
	switch (key.getId()) {
	case 40:
	    speed=val.doubleValue();
	    break;
	case 41:
	    amplitude=val.doubleValue();
	    break;
	default: 
	    super.setValue(key, val);
	    break;
	}
    }

    public final double getSpeed () {
	return speed;
    }

    public final void setSpeed (double speed) {
	this.speed = speed;
    }

    public final double getAmplitude () {
	return amplitude;
    }

    public final void setAmplitude (double amplitude) {
	this.amplitude = amplitude;
    }

    @Override
    public final void begin () {
	phase = initialPhase;
    }

    /**
     * This is the step size from the latest prepareStep, so computeDrift gives a meaningful drift
     * only after prepareStep has run.
     */
    private double lastStep;

    @Override
    public final void prepareStep (double st) {
	lastStep = st;

	// A single wrap per call keeps phase in [0, 1] only while one advance stays within one unit.
	// For example, 0.9 plus 0.1*2*1 gives 1.1, which wraps to 0.1. A phase of exactly 1 is left as
	// is.
	phase += st * speed * scale;
	if (phase>1) phase-=1;
	if (phase<0) phase+=1;
    }

    private double drift;

    @Override
    public final void computeDrift (double lambda) {
	drift=lambda*lastStep*speed*scale;
    }

    /**
     * For example, amplitude 0.5, phase plus drift 0.25, offset 0 and w 1 give 0.5*sin(pi/2) =
     * 0.5. Offset shifts the wave in phase units, and w multiplies the whole angle.
     */
    public final double displacement(double offset, double w) {
	return amplitude * 
	    Math.sin((2*Math.PI * (phase+drift)-
		      offset*2*Math.PI) * w);
    }

    public void setParams (Complex amp, Complex f, Complex ph) {
	amplitude=amp.re;
	speed=f.re;
	initialPhase=ph.re;
    }

    @Override
    public final void save (PrintWriter w, GlobalSimulation gsim) {
	w.println("behavior {Motor();");
	w.println("          setParams("+amplitude+","+speed+","+
		  initialPhase+");");
	save (w, this, gsim);
	w.println("         }");
    }
}
