/*
 * Loads a binary scene into a Dispatcher, creating points, segments, a floor and their animations.
 * load opens the input and resets the port, then loadStream reads every byte before parseBody
 * decodes them. parseBody and the create helpers all use the port field, which load sets first.
 * Parse errors surface to loadStream, which logs them and returns false.
 */
package app.editor;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.PointAlgorithm;
import de.telnetec.algorithms.Segment;
import de.telnetec.animations.Environment;
import de.telnetec.animations.Floor;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Motor;
import de.telnetec.animations.Spring;
import de.telnetec.controls.FileOps;
import de.telnetec.geometry.Line;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementStyle;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SodaLoader {
    /**
     * Must be set before loadStream or parseBody runs; only load assigns it.
     */
    Dispatcher port;
    static final Logger log = Logger.getLogger("LoadSoda");

    /**
     * The stream is opened before reset, so a failed open leaves the port untouched. A failed
     * load resets the port again; failures are logged as errors.
     */
    public void load(Object input, Dispatcher thePort) {
        port = thePort;
        try {
            InputStream is = FileOps.openInputStream(input);
            thePort.reset();
            if (!loadStream(is)) {
                thePort.reset();
                log.error("Could not load " + input);
            }
            // Cleared after both a successful and a failed parse, but skipped when opening or
            // resetting throws.
            port.portList.clear();
        } catch (Exception e) {
            log.error("Could not load " + input, e);
        }
    }

    public final boolean loadStream(InputStream stream) {
        try {
            byte[] bytes = readAll(stream);
            ByteArrayInputStream in = null;

            try {
                in = new ByteArrayInputStream(bytes);
                // Exceptions from parsing, including checked ones passed through rethrow, are
                // caught below and give false; Errors are not caught here.
                parseBody(in);
            } finally {
                if (in != null) {
                    in.close();
                }

            }

            return true;
        } catch (Exception e) {
            log.error("Could not parse scene", e);
            return false;
        }
    }

    /**
     * Reads the whole stream; buf starts at 8192 bytes and doubles whenever it is full. The stream
     * is always closed.
     */
    public final byte[] readAll(InputStream is) throws IOException {
        byte[] buf = new byte[8192];
        InputStream inputStream = is;
        int nread = 0;

        try {
            int ret;
            // Reads into the free tail of buf and stops when read returns -1 at end of stream.
            while ((ret = inputStream.read(buf, nread, buf.length - nread)) > 0) {
                nread += ret;
                // After 8192 bytes the buffer grows to 16384 before the next read, so the free
                // length passed to read never reaches zero.
                if (nread == buf.length) {
                    byte[] grown = new byte[buf.length * 2];
                    System.arraycopy(buf, 0, grown, 0, nread);
                    buf = grown;
                }
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }

        }

        // Trims to the exact byte count; an empty stream yields a zero-length array.
        byte[] data = new byte[nread];
        System.arraycopy(buf, 0, data, 0, nread);
        return data;
    }

    public final void parseBody(InputStream is) {
        try {
            Vector points = new Vector();
            // DataInputStream reads big-endian values. The order is header, environment, motor
            // settings, then a point count with its points and a spring count with its springs.
            DataInputStream stream = new DataInputStream(new BufferedInputStream(is));
            // A mismatched header stops parsing.
            if (stream.readInt() != 1356468511) {
                throw new IOException("Wrong file id");
            }

            // Gravity is stored scaled by 0.01, so 980 in the file becomes 9.8; radi is only
            // logged.
            double gravity = (double) stream.readFloat();
            double friction = (double) stream.readFloat();
            double density = (double) stream.readFloat();
            double radi = (double) stream.readInt();
            Environment environment = new Environment();
            environment.density = density;
            environment.gravity = gravity * 0.01;
            environment.friction = friction;
            port.animations.environment = environment;
            log.debug("Envir:" + gravity + " " + friction + " " + density + " " + radi);
            port.animations.addAnimation(environment, 1);
            double trace = 1.0;
            double angle = (double) stream.readInt();
            int filled = stream.readBoolean() ? 1 : 0;
            double speed = (double) stream.readFloat();
            double torque = (double) stream.readFloat();
            double limit = (double) stream.readFloat();
            Motor motor = new Motor();
            motor.speed = speed;
            motor.torque = torque;
            motor.limit = limit;
            log.debug("Motor:" + speed + " " + torque + " " + limit);
            port.animations.motor = motor;
            port.animations.addAnimation(motor, 1);
            // The count is read as an int and compared as a double in the loop.
            double extent = (double) stream.readInt();

            int i;
            for (i = 0; (double) i < extent; ++i) {
                // A false flag in the file makes fixed false, so the point gets a movable Mass.
                // Coordinates are scaled by 0.01, so 250 becomes 2.5.
                boolean fixed = !stream.readBoolean();
                double x = (double) stream.readFloat() * 0.01;
                double y = (double) stream.readFloat() * 0.01;
                double az = (double) stream.readFloat();
                double d = (double) stream.readFloat();
                // Points are kept in file order so springs can refer to them by index.
                PGPoint point = this.createPoint(new Vec(x, y, 1.0));
                points.addElement(point);
                if (!fixed) {
                    Mass mass = new Mass();
                    point.attachAnimation(mass);
                    mass.point = point;
                    mass.environment = environment;
                    mass.movable = true;
                    port.animations.addAnimation(mass, 3);
                    port.animations.addAnimation(mass, 5);
                }
            }

            Dispatcher.repaintNotifier.post(port);
            extent = (double) stream.readInt();

            for (i = 0; (double) i < extent; ++i) {
                // a and b index the points read above; an out-of-range index throws from
                // elementAt, which ends the parse and makes loadStream return false.
                int a = (int) ((double) stream.readInt());
                int b = (int) ((double) stream.readInt());
                // Tension is scaled by 0.01. The next float is multiplied by 2π, so 0.25 becomes
                // π/2, and only a positive phase ties the spring to the motor.
                double tension = (double) stream.readFloat() * 0.01;
                double f = (double) stream.readFloat() * 3.141592653589793 * 2.0;
                double orientation = (double) stream.readFloat();
                PGPoint A = (PGPoint) points.elementAt(a);
                PGPoint B = (PGPoint) points.elementAt(b);
                Line line = this.createSegment(A, B);
                Spring spring = new Spring();
                line.attachAnimation(spring);
                spring.stiffness = tension;
                spring.damping = 1.0;
                spring.strength = orientation;
                spring.phase = f;
                spring.environment = environment;
                if (f > 0.0) {
                    spring.motor = motor;
                }

                spring.segment = line;
                spring.start = A;
                spring.end = B;
                spring.mode = 1;
                spring.closed = false;
                port.animations.addAnimation(spring, 2);
            }

            // The floor is a join between two points at x = -1000 and x = 1000, put on layer 0 and
            // linked to the port's ground surface.
            PGPoint A = this.createPoint(new Vec(-1000.0, 0.0, 1.0));
            PGPoint B = this.createPoint(new Vec(1000.0, 0.0, 1.0));
            A.style.setLayer(0);
            B.style.setLayer(0);
            PGLine line = this.createJoin(A, B);
            Floor floor = new Floor();
            line.attachAnimation(floor);
            floor.line = line;
            floor.surface = port.animations.ground;
            port.animations.addAnimation(floor, 4);
            line.style.setThickness(2);
            line.style.setMode(1);
            Dispatcher.repaintNotifier.post(port);
        } catch (Throwable thrown) {
            // Lets checked exceptions such as the header IOException leave parseBody without a
            // throws clause.
            throw rethrow(thrown);
        }
    }

    PGPoint createPoint(Vec position) {
        Algorithm ret = new FreePoint();
        // Initializes a FreePoint on the port, positions its first element, then runs compute,
        // finish and apply. The element gets the default style and is added to the port.
        ret.initialize(port);
        ((PointAlgorithm) ret).setPosition(ret.getElements()[0], position);
        ((PointAlgorithm) ret).updateCoordinates();
        ((PointAlgorithm) ret).layout();
        ret.compute();
        ret.finish();
        ret.apply();
        ret.getElements()[0].style = ElementStyle.DEFAULT;
        port.addElement(ret.getElements()[0]);
        return (PGPoint) ret.getElements()[0];
    }

    Line createSegment(PGPoint A, PGPoint B) {
        Algorithm ret = new Segment();
        // Inputs are set before initialize, unlike createPoint.
        ret.setInputs(new PGElement[]{A, B});
        ret.initialize(port);
        ret.compute();
        ret.finish();
        ret.apply();
        ret.getElements()[0].style = ElementStyle.DEFAULT;
        port.addElement(ret.getElements()[0]);
        return (Line) ret.getElements()[0];
    }

    PGLine createJoin(PGPoint A, PGPoint B) {
        // Same sequence as createSegment, but with a Join, returning a PGLine.
        Algorithm ret = new Join();
        ret.setInputs(new PGElement[]{A, B});
        ret.initialize(port);
        ret.compute();
        ret.finish();
        ret.apply();
        ret.getElements()[0].style = ElementStyle.DEFAULT;
        port.addElement(ret.getElements()[0]);
        return (PGLine) ret.getElements()[0];
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original throwable is thrown unchanged.
        throw (T) thrown;
    }
}
