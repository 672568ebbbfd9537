/*
 * Reads a whole binary stream into memory, checks a fixed header value and rebuilds a mass-spring
 * simulation inside the dispatcher. The simulation gets an environment, a motor, a free point for
 * each stored point (with a Mass unless it is fixed), a Spring-backed segment for each stored
 * link, and a hidden floor line. load resets the kernel and calls opensoda, which calls readit and
 * then decode. decode and the add helpers use the kernel field that load sets, so calling decode
 * directly needs that field assigned first.
 */
package de.telnetec.imports;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.algorithms.Segment;
import de.telnetec.animations.Environment;
import de.telnetec.animations.Floor;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Motor;
import de.telnetec.animations.Spring;
import de.telnetec.controls.FileOps;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Vec;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.Dispatcher;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This class loads a Soda file, 
 * uses an InputStream to retrieve it
 * and decodes it into a simulation.
 * 
 */
public class LoadSoda {
    
    static final Logger cat = Logger.getLogger("LoadSoda");
    /**
     * Set only by load and null before it; decode and the three add helpers register everything
     * they build here.
     */
    Dispatcher kernel;
    
    /**
     * @param f the source the data is read from,
     * handed to <code>FileOps.createStream</code>
     * @param k the dispatcher that
     * gets filled with the file content
     */
    public void load(Object f, Dispatcher k) {
	kernel = k;
	try {
	    InputStream fs = FileOps.createStream(f);

	    // Resetting before decoding keeps elements from a previously loaded file out of the new
	    // simulation.
	    k.resetFromCindy();
	    if (!opensoda(fs))
		k.resetFromCindy();
	    k.ports.setCursorDefault();
	} catch (Exception e) {
	    // Errors from createStream or the reset are logged, not rethrown, and the cursor reset
	    // above is then skipped.
	    cat.error("Could not load Soda file " + f, e);
	}
    }
    
    
    public final boolean opensoda(InputStream fs) {
	try {
	    byte[] data = readit(fs);
	    ByteArrayInputStream in = null;
	    
	    try {
		in = new ByteArrayInputStream(data);
		decode(in);
	    } finally {
		if (in != null)
		    in.close();
	    }
	} catch (Exception e) {
	    
	    // Any decode failure is logged and yields false; the caller clears the partly built kernel.
	    cat.error("Could not decode Soda file", e);
	    return false;
	}
	return true;
    }

    /**
     * Closes the given stream in every case, even when reading fails, so the caller cannot reuse
     * it afterwards.
     */
    public final byte[] readit(InputStream fs) throws Exception {
	
	InputStream stream = fs;
	
	try {
	    // Reads on until the end of the stream.
	    return stream.readAllBytes();
	} finally {
	    if (stream != null)
		stream.close();
	     
	}
    }
    
    public final void decode(InputStream inputstream) throws Exception {
	Vector pts = new Vector();
	DataInputStream in = new DataInputStream(new BufferedInputStream(inputstream));
		
	// A wrong header value stops decoding.
	if (in.readInt() != 1356468511)
	    throw new Exception("Wrong file id");
	// DataInputStream reads each value big-endian: three floats and an int for the environment,
	// then the motor block, the points and the links in that order.
	double gravity = in.readFloat();	
	double friction = in.readFloat();	
	double spri = in.readFloat();
	double reserved = in.readInt();
	    
	Environment env = new Environment();		
	env.setKernel(kernel);
	env.springstrength = spri;
	// Gravity is scaled down by 100, so a stored 9.81 becomes 0.0981.
	env.gravity = gravity*0.01;
	env.friction = friction;
	kernel.simulation.environment = env;
	
	cat.debug("Envir:" + gravity + " " + friction + " " + spri + " " + reserved);
	kernel.simulation.addToLevel(env, 1);
	
	reserved = 1;

	Motor motor = null;
	// The leading int and boolean of the motor block are read only to advance the stream; their
	// values are discarded.
	in.readInt();
	in.readBoolean();
	double delta = in.readFloat();
	double start = in.readFloat();
	double mamplitude = in.readFloat();
	
	motor = new Motor();
	motor.setKernel(kernel);
	motor.delta = delta;
	motor.start = start;
	motor.amplitude = mamplitude;
	cat.debug("Motor:" + delta + " " + start + " " + mamplitude);						
	kernel.simulation.motor = motor;
	kernel.simulation.addToLevel(motor, 1);

	int count = in.readInt();			
	for (int i = 0; i < count; i++) {
	    // The stored flag is inverted: a true value marks a movable point that gets a Mass.
	    boolean fixed = !in.readBoolean();
	    // Positions are scaled by 0.01, so a stored x of 250 becomes 2.5; the two floats after y
	    // are skipped.
	    double x = in.readFloat() * 0.01;
	    double y = in.readFloat() * 0.01;
	    in.readFloat();
	    in.readFloat();
	    PGPoint point = addFree(new Vec(x, y, 1));
	    pts.addElement(point);
	    if (!fixed) {
		Mass mass = new Mass();
		mass.setKernel(kernel);
		point.setBehavior(mass);
		mass.associatedPoint = point;
		mass.env = env;
		mass.limitSpeed = true;
		// Each Mass is registered at two simulation levels, 3 and 5.
		kernel.simulation.addToLevel(mass, 3);
		kernel.simulation.addToLevel(mass, 5);
	    }
	}
	Dispatcher.jobs.requestRepaint(kernel);
	int segmentCount = in.readInt();
	for (int i = 0; i < segmentCount; i++) {
	    // Indices refer to the order in which points were read; an out-of-range index makes
	    // elementAt throw, and opensoda then returns false.
	    int fromIndex = in.readInt();
	    int toIndex = in.readInt();
	    double length = in.readFloat() * 0.01;
	    // The phase is stored as a fraction of a full turn, so 0.25 becomes π/2; only springs with
	    // a positive phase are driven by the motor.
	    double phase = in.readFloat() * Math.PI * 2;
	    double amplitude = in.readFloat();
	    PGPoint startPoint = (PGPoint) pts.elementAt(fromIndex);
	    PGPoint endPoint = (PGPoint) pts.elementAt(toIndex);
	    PGSegment seg = addSegment(startPoint, endPoint);
	    Spring spring = new Spring();
	    spring.setKernel(kernel);
	    seg.setBehavior(spring);
	    spring.l0 = length;
	    spring.strength = 1;
	    spring.amplitude = amplitude;
	    spring.phase = phase;
	    spring.env = env;
	    if (phase > 0)
	       spring.motor = motor;
	    spring.line = seg;
	    spring.p1 = startPoint;
	    spring.p2 = endPoint;
	    spring.type = Spring.HOOK;
	    spring.readOnInit = false;
	    kernel.simulation.addToLevel(spring, 2);
	}
	
	// a fixed, horizontal floor through two hidden points
	PGPoint p1 = addFree(new Vec(-1000, 0, 1));
	PGPoint p2 = addFree(new Vec(1000, 0, 1));	
	
	p1.appearance.setVisibility(0);
	p2.appearance.setVisibility(0);
	
	PGLine jo = addJoin(p1, p2);
	Floor floor = new Floor();
	floor.setKernel(kernel);
	jo.setBehavior(floor);
	floor.s = jo;
	// The floor shares the simulation's masses collection instead of a copy of it.
	floor.masses = kernel.simulation.masses;
	kernel.simulation.addToLevel(floor, 4);
	jo.appearance.setLineSize(2);
	jo.appearance.setColor(1);
	
	Dispatcher.jobs.requestRepaint(kernel);
    }

    /**
     * Creates a FreePoint, moves its output to v with initMove, initMove2 and goEnd, then
     * recalculates and traces it before registering it. addSegment and addJoin follow the same
     * steps but take their two points as input instead of moving.
     */
    PGPoint addFree(Vec v) {
	Algorithm alg = new FreePoint();
	alg.createOutput(kernel);
	
	((MovableAlgorithm)alg).initMove(alg.getOutput()[0], v);
	((MovableAlgorithm)alg).initMove2();
	((MovableAlgorithm)alg).goEnd();
	
	alg.recalc();
	alg.setCheckpointsToTraced();
	alg.trace();
		
	// Every element added by these helpers starts with the shared Appearance.nullinstance.
	alg.getOutput()[0].appearance = Appearance.nullinstance;	
	kernel.addPGElement(alg.getOutput()[0]);
	return (PGPoint) alg.getOutput()[0];
    }

    PGSegment addSegment(PGPoint start, PGPoint end) {
	Algorithm alg = new Segment();
	alg.setInput(new PGElement[]{start, end});
	alg.createOutput(kernel);
	alg.recalc();
	alg.setCheckpointsToTraced();
	alg.trace();
	
	alg.getOutput()[0].appearance =  Appearance.nullinstance;
	
	kernel.addPGElement(alg.getOutput()[0]);
	return (PGSegment) alg.getOutput()[0];
    }
    
    PGLine addJoin(PGPoint start, PGPoint end) {
	Algorithm alg = new Join();
	alg.setInput(new PGElement[]{start, end});
	alg.createOutput(kernel);
	alg.recalc();
	alg.setCheckpointsToTraced();
	alg.trace();
	
	alg.getOutput()[0].appearance = Appearance.nullinstance;	
	kernel.addPGElement(alg.getOutput()[0]);
	return (PGLine) alg.getOutput()[0];
    }
}
