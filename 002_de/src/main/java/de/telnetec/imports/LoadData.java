/*
 * Loads a binary mass-and-spring construction into the kernel. load opens the source and resets
 * the kernel, opensoda reads all bytes into memory and passes them to decode, and decode builds an
 * environment, a motor, points with optional masses, springs on segments and a floor line. Each of
 * these is registered with the simulation at a numbered level. Points are created first and kept
 * in file order, so that springs can refer to them by index. Each helper runs one geometry
 * algorithm through the same output, recalc and trace steps and adds its result to the kernel.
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

public class LoadData {
    
    static final Logger cat = Logger.getLogger("LoadData");
    /**
     * Set by load; decode and the helpers read it, so it must be set before they run.
     */
    Dispatcher kernel;

    /**
     * The kernel is reset before decoding, so the old construction is gone even when the file then
     * fails to decode. A construction that fails to decode is cleared again and reported in the
     * error log. Other errors are only logged at debug level.
     */
    public void load(Object file, Dispatcher kernel1) {
        kernel = kernel1;
        try {
            InputStream stream = FileOps.createStream(file);
            kernel.resetFromCindy();
            if (!opensoda(stream)) {
                kernel.resetFromCindy();
                cat.error("Could not load file: " + file);
            }
            // Runs after a successful load and after a failed decode alike, but not when
            // createStream or the reset throws.
            kernel.ports.setCursorDefault();
        } catch (Exception e) {
            cat.debug(e);
        }
    }

    /**
     * Any read or decode error is logged and yields false. The kernel may then hold a partly built
     * construction.
     */
    public final boolean opensoda(InputStream stream) {
        try {
            // The whole source is read first, so decode works on an in-memory stream and the
            // source is already closed by then.
            byte[] data = readit(stream);
            ByteArrayInputStream byteStream = null;
            try {
                byteStream = new ByteArrayInputStream(data);
                decode(byteStream);
            } finally {
                if (byteStream != null)
                    byteStream.close();
            }
            return true;
        } catch (Exception exception) {
            cat.error("Could not decode data", exception);
            return false;
        }
    }

    /**
     * Reads the whole stream. The stream is always closed, including on error.
     */
    public final byte[] readit(InputStream inputstream) throws Exception {
        InputStream in = inputstream;
        try {
            return in.readAllBytes();
        } finally {
            if (in != null)
                in.close();
        }
    }

    public final void decode(InputStream inputstream) throws Exception {
        Vector pts = new Vector();
        DataInputStream input = new DataInputStream(
                new BufferedInputStream(inputstream));
        // A leading int marks the format; a mismatch is only logged at debug level, and decoding
        // carries on.
        if (input.readInt() != 1356468511)
            cat.debug("Hallo");
        // Three floats give gravity, friction and spring strength, followed by an int that is only
        // logged.
        double gravity = input.readFloat();
        double friction = input.readFloat();
        double spri = input.readFloat();
        double r = input.readInt();
        Environment env = new Environment();
        env.springstrength = spri;
        // Gravity is stored scaled by 0.01, so a value read as 981 becomes 9.81.
        env.gravity = gravity * 0.01;
        env.friction = friction;
        kernel.simulation.environment = env;
        cat.debug("Envir:" + gravity + " " + friction + " " + spri + " " + r);
        kernel.simulation.addToLevel(env, 1);
        r = 1;
        // An int and a boolean are read only to step past them.
        input.readInt();
        input.readBoolean();
        double delta = input.readFloat();
        double start = input.readFloat();
        double mamplitude = input.readFloat();
        Motor motor = new Motor();
        motor.delta = delta;
        motor.start = start;
        motor.amplitude = mamplitude;
        cat.debug("Motor:" + delta + " " + start + " " + mamplitude);
        kernel.simulation.motor = motor;
        kernel.simulation.addToLevel(motor, 1);
        // Each point record holds a flag, x and y, and two more floats that are skipped.
        // Coordinates are scaled by 0.01, so 250 becomes 2.5.
        int pointCount = input.readInt();
        for (int k = 0; k < pointCount; k++) {
            // The flag is inverted here. A stored true gives isFree false, and only those points
            // get a Mass.
            boolean isFree = !input.readBoolean();
            double x = input.readFloat() * 0.01;
            double y = input.readFloat() * 0.01;
            input.readFloat();
            input.readFloat();
            PGPoint point = addFree(new Vec(x, y, 1.0));
            // Every point goes into pts, with or without a mass, so its index matches its place in
            // the file.
            pts.addElement(point);
            if (!isFree) {
                Mass mass = new Mass();
                point.setBehavior(mass);
                mass.associatedPoint = point;
                mass.env = env;
                mass.limitSpeed = true;
                // The same Mass is registered at both level 3 and level 5.
                kernel.simulation.addToLevel(mass, 3);
                kernel.simulation.addToLevel(mass, 5);
            }
        }
        Dispatcher.jobs.requestRepaint(kernel);
        int springCount = input.readInt();
        for (int s1 = 0; s1 < springCount; s1++) {
            // Indices refer to pts. An index outside 0 to pointCount-1 makes elementAt throw, and
            // opensoda then reports a decode failure.
            int fromIndex = input.readInt();
            int toIndex = input.readInt();
            double length = input.readFloat() * 0.01;
            // Phase is stored as a fraction of a turn and converted to radians; 0.25 gives about
            // 1.571.
            double phase = input.readFloat() * Math.PI * 2.0;
            double amplitude = input.readFloat();
            PGPoint a1 = (PGPoint) pts.elementAt(fromIndex);
            PGPoint a2 = (PGPoint) pts.elementAt(toIndex);
            PGSegment s = addSegment(a1, a2);
            Spring spring = new Spring();
            s.setBehavior(spring);
            spring.l0 = length;
            spring.strength = 1.0;
            spring.amplitude = amplitude;
            spring.phase = phase;
            spring.env = env;
            // Only springs with a positive phase are linked to the motor.
            if (phase > 0)
                spring.motor = motor;
            spring.line = s;
            spring.p1 = a1;
            spring.p2 = a2;
            spring.type = Spring.HOOK;
            spring.readOnInit = false;
            kernel.simulation.addToLevel(spring, 2);
        }
        // The floor is the line through two hidden points far out on the x axis at y = 0. It is
        // given the simulation's masses and registered at level 4.
        PGPoint p1 = addFree(new Vec(-1000, 0, 1));
        PGPoint p2 = addFree(new Vec(1000, 0, 1));
        p1.appearance.setVisibility(0);
        p2.appearance.setVisibility(0);
        PGLine jo = addJoin(p1, p2);
        Floor floor = new Floor();
        jo.setBehavior(floor);
        floor.s = jo;
        floor.masses = kernel.simulation.masses;
        kernel.simulation.addToLevel(floor, 4);
        jo.appearance.setLineSize(2);
        jo.appearance.setColor(1);
        Dispatcher.jobs.requestRepaint(kernel);
    }

    PGPoint addFree(Vec v) {
        // Creates a free point and moves it to v from start to end. It then computes and traces
        // the point, swaps its appearance for Appearance.nullinstance and adds it to the kernel.
        Algorithm alg = new FreePoint();
        alg.createOutput(kernel);
        ((MovableAlgorithm) alg).initMove(alg.getOutput()[0], v);
        ((MovableAlgorithm) alg).initMove2();
        ((MovableAlgorithm) alg).goEnd();

        alg.recalc();
        alg.setCheckpointsToTraced();
        alg.trace();
        alg.getOutput()[0].appearance = Appearance.nullinstance;
        kernel.addPGElement(alg.getOutput()[0]);
        return (PGPoint) alg.getOutput()[0];
    }

    PGSegment addSegment(PGPoint a1, PGPoint a2) {
        // Same steps as addFree, but with the two points as input and no move; the output is a
        // segment between them.
        Algorithm alg = new Segment();
        alg.setInput(new PGElement[] { a1, a2 });
        alg.createOutput(kernel);
        alg.recalc();
        alg.setCheckpointsToTraced();
        alg.trace();
        alg.getOutput()[0].appearance = Appearance.nullinstance;
        kernel.addPGElement(alg.getOutput()[0]);
        return (PGSegment) alg.getOutput()[0];
    }

    PGLine addJoin(PGPoint a1, PGPoint a2) {
        // Same steps as addSegment, but the output is the full line through both points.
        Algorithm alg = new Join();
        alg.setInput(new PGElement[] { a1, a2 });
        alg.createOutput(kernel);
        alg.recalc();
        alg.setCheckpointsToTraced();
        alg.trace();
        alg.getOutput()[0].appearance = Appearance.nullinstance;
        kernel.addPGElement(alg.getOutput()[0]);
        return (PGLine) alg.getOutput()[0];
    }

}
