/*
 * Makes the simulation's masses bounce off a moving segment between two points. initialize records
 * where the segment's ends are. Each advance call then compares the current ends with those saved
 * ends and carries every mass's old position along with the segment's motion. If the path from the
 * mass to that carried point crosses the segment, the mass is put on the carried point and given a
 * reflected, damped velocity. advance then saves the current ends for its next call, so initialize
 * has to run before the first advance. The damping and reflect settings can be read and written
 * through inspector ids, formula property names and the script that writeScript produces.
 */
package de.telnetec.animations;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.BaseFormula;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.IntProperty;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Value;

import java.io.PrintWriter;
import java.util.Vector;

public class Bouncer
        extends AnimationBehavior {
    /**
     * Segment ends in plane coordinates, as of the last initialize or advance; advance maps old
     * mass positions from these ends to the current ones.
     */
    double savedX1;
    double savedY1;
    double savedX2;
    double savedY2;
    /**
     * Reused complex temporaries for advance, so no objects are created per mass per step; every
     * advance call on this instance shares them.
     */
    Complex scratchA = new Complex();
    Complex scratchB = new Complex();
    public LineElement target;
    public PointElement firstPoint;
    public PointElement secondPoint;
    public Vector masses;
    /**
     * Fraction taken off the velocity component along the segment on a bounce; yDamping does the
     * same for the component across it, which is also reversed.
     */
    public double xDamping;
    public double yDamping;
    public boolean reflect;
    /**
     * Set by setStep; scales the displacement term that advance adds to a bouncing mass's saved
     * velocity.
     */
    double step;
    public static final Attribute reflectAttribute;
    private static final Vector attributes;

    public Vector getChildren() {
        return attributes;
    }

    /**
     * Ids 21 and 22 answer with the damping values boxed as Double, and id 30 with the reflect
     * flag; any other id goes to AnimationBehavior.
     */
    public Object evaluate(Attribute inspectorAttribute, de.telnetec.geometry.Attribute geometryAttribute)
            throws AttributeException {
        switch (inspectorAttribute.getId()) {
            case 21: {
                return new Double(xDamping);
            }
            case 22: {
                return new Double(yDamping);
            }
            case 30: {
                return PGElement.boxBoolean(reflect);
            }
        }
        return super.evaluate(inspectorAttribute, geometryAttribute);
    }

    /**
     * Writes the same ids that evaluate reads back into the fields, and passes every other id up
     * to AnimationBehavior.
     */
    public void visit(Attribute inspectorAttribute, PropertyValue propertyValue)
            throws AttributeException2, AttributeException {
        switch (inspectorAttribute.getId()) {
            case 21: {
                xDamping = propertyValue.doubleValue();
                break;
            }
            case 22: {
                yDamping = propertyValue.doubleValue();
                break;
            }
            case 30: {
                reflect = propertyValue.booleanValue();
                break;
            }
            default: {
                super.visit(inspectorAttribute, propertyValue);
            }
        }
    }

    // twice the signed area of the triangle (a, b, c)
    double cross(double ax, double ay, double bx, double by, double cx, double cy) {
        return bx * cy - cx * by + cx * ay - ax * cy + ax * by - bx * ay;
    }

    public void setStep(double value) {
        step = value;
        end();
    }

    public void initialize() {
        // Dividing by z turns the points' homogeneous coordinates into plane coordinates; a point
        // whose z is 0 gives infinities here.
        savedX1 = firstPoint.coordinates.x / firstPoint.coordinates.z;
        savedY1 = firstPoint.coordinates.y / firstPoint.coordinates.z;
        savedX2 = secondPoint.coordinates.x / secondPoint.coordinates.z;
        savedY2 = secondPoint.coordinates.y / secondPoint.coordinates.z;
    }

    public void advance() {
        double x1 = firstPoint.coordinates.x / firstPoint.coordinates.z;
        double y1 = firstPoint.coordinates.y / firstPoint.coordinates.z;
        double x2 = secondPoint.coordinates.x / secondPoint.coordinates.z;
        double y2 = secondPoint.coordinates.y / secondPoint.coordinates.z;
        // Unit vector from the second end toward the first. p and q below are the velocity's
        // components along this vector and across it.
        double length = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        double ux = (x1 - x2) / length;
        double uy = (y1 - y2) / length;
        for (int i = 0; i < masses.size(); i++) {
            Mass mass = (Mass) masses.elementAt(i);
            // old position of the mass, moved along with the segment from its saved to its current ends
            scratchA.set(savedX1, savedY1).multiply(x2, y2);
            scratchB.set(savedX2, savedY2).multiply(x1, y1);
            scratchA.subtract(scratchB);
            scratchB.set(mass.oldX, mass.oldY).multiply(x1, y1);
            scratchA.add(scratchB);
            scratchB.set(mass.oldX, mass.oldY).multiply(x2, y2);
            scratchA.subtract(scratchB);
            scratchB.set(savedX1, savedY1).subtract(savedX2, savedY2);
            scratchA.divide(scratchB);
            // the path from the mass to that position crosses the segment
            if (cross(x1, y1, x2, y2, mass.x, mass.y) * cross(x1, y1, x2, y2, scratchA.re, scratchA.im) < 0.0 && cross(x1, y1, mass.x, mass.y, scratchA.re, scratchA.im) * cross(x2, y2, mass.x, mass.y, scratchA.re, scratchA.im) < 0.0) {
                if (reflect) {
                    // The direction is negated once for each crossing mass, so two masses crossing
                    // in the same call leave it unchanged.
                    dispatcher.simulation.motor.direction *= -1.0;
                }
                // Velocity before the bounce: the saved velocity plus step times the offset from
                // the carried point back to the old position.
                double dx = mass.savedVx + step * (-scratchA.re + mass.oldX);
                double dy = mass.savedVy + step * (-scratchA.im + mass.oldY);
                // q is the component along (uy, −ux), but the rebuild below adds it along (−uy,
                // ux), which reverses it. Example: u (1,0), d (2,3), xDamping 0 and yDamping 0.5
                // give p 2, q −3 and a new velocity of (2, −1.5).
                double p = ux * dx + uy * dy;
                double q = uy * dx - ux * dy;
                mass.x = scratchA.re;
                mass.y = scratchA.im;
                mass.vx = ux * p * (1.0 - xDamping);
                mass.vy = uy * p * (1.0 - xDamping);
                mass.vx = mass.vx + -uy * q * (1.0 - yDamping);
                mass.vy = mass.vy + ux * q * (1.0 - yDamping);
            }
        }
        // Saved only after the loop, so every mass in this call is mapped from the same previous
        // ends.
        savedX1 = x1;
        savedY1 = y1;
        savedX2 = x2;
        savedY2 = y2;
    }

    /**
     * Uses only the real parts of the damping arguments. masses becomes the simulation's own
     * Vector rather than a copy, so masses added to the simulation later are also bounced;
     * dispatcher must be reachable once target.accept(this) has returned.
     */
    public void setParams(StringPGPair line, StringPGPair point1, StringPGPair point2,
                          Complex xDamp, Complex yDamp, Boolean reflect) {
        target = (LineElement) line.element;
        firstPoint = (PointElement) point1.element;
        secondPoint = (PointElement) point2.element;
        xDamping = xDamp.re;
        yDamping = yDamp.re;
        this.reflect = reflect;
        target.accept(this);
        masses = dispatcher.simulation.masses;
    }

    /**
     * The setParams line lists its arguments in the order setParams takes them, with the elements
     * written by their string form.
     */
    public void writeScript(PrintWriter writer, GlobalSimulation simulation) {
        writer.println("behavior {Bouncer();");
        writer.println("          " + "setParams(" + target + "," + firstPoint + "," + secondPoint + "," + xDamping + "," + yDamping + "," + reflect + ");");
        writeLevels(writer, this, simulation);
        writer.println("         }");
    }

    /**
     * Maps the formula names xdamp and ydamp to the property ids 109 and 110, which
     * evaluateProperty and assignProperty handle.
     */
    public int getIdForName(String name) {
        if (name.equals("xdamp")) {
            return 109;
        }
        if (name.equals("ydamp")) {
            return 110;
        }
        return super.getIdForName(name);
    }

    /**
     * For ids above 100 and up to 130, a fresh complex result is put into the formula first. Ids
     * 109 and 110 fill it with the damping as a real number with imaginary part 0; other ids reach
     * super with that result already in place.
     */
    public void evaluateProperty(int id, BaseFormula formula) {
        Complex result = null;
        if (id > 100 && id <= 130) {
            formula.result = formula.newComplex();
            result = (Complex) formula.result;
        }
        switch (id) {
            case 109: {
                result.set(xDamping, 0.0);
                return;
            }
            case 110: {
                result.set(yDamping, 0.0);
                return;
            }
        }
        super.evaluateProperty(id, formula);
    }

    /**
     * Takes only values whose getType() is 2, reads them as Complex and keeps the real part; a
     * null value or any other type leaves the damping unchanged.
     */
    public void assignProperty(int id, Value value, Construction c) {
        switch (id) {
            case 109: {
                if (value == null || value.getType() != 2) {
                    return;
                }
                xDamping = ((Complex) value).re;
                return;
            }
            case 110: {
                if (value == null || value.getType() != 2) {
                    return;
                }
                yDamping = ((Complex) value).re;
                return;
            }
        }
        super.assignProperty(id, value, c);
    }
    static {
        // Inspector list order: reflect first, then the inherited X and Y damping attributes.
        reflectAttribute = new IntProperty(3, 4, 7, 30, true);
        attributes = new Vector(3);
        attributes.add(reflectAttribute);
        attributes.add(X_DAMPING_ATTRIBUTE);
        attributes.add(Y_DAMPING_ATTRIBUTE);
    }
}
