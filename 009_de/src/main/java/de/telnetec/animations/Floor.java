/*
 * Stops the simulation's masses at a horizontal floor taken from a line element. On each advance,
 * any mass whose y is greater than the floor height is moved back. With both dampings exactly 1,
 * it returns to its old y and its old vertical velocity is reversed. Otherwise it is placed
 * yOffset short of the floor, vy is reversed and scaled by yDamping, and vx is scaled by xDamping.
 * The inspector shows and accepts the dampings as 1 minus the stored values, while the getters,
 * formula properties and script use the stored values directly.
 */
package de.telnetec.animations;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.BaseFormula;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.inspector.RangeProperty;
import de.telnetec.math.Complex;
import de.telnetec.math.Value;

import java.io.PrintWriter;
import java.util.Vector;

public class Floor
        extends AnimationBehavior {
    /**
     * Defaults: after a bounce vx keeps 5% of its value, vy reverses at half speed, and the mass
     * sits 0.01 short of the floor; the inspector shows these dampings as 0.95 and 0.5.
     */
    public Floor() {
        this.xDamping = 0.05;
        this.yDamping = 0.5;
        this.yOffset = 0.01;
    }

    public double getXdamp() {
        return this.xDamping;
    }

    public void setXdamp(final double xd) {
        this.xDamping = xd;
    }

    public double getYdamp() {
        return this.yDamping;
    }

    public void setYdamp(final double yd) {
        this.yDamping = yd;
    }

    public double getYoff() {
        return this.yOffset;
    }

    public void setYoff(final double yd) {
        this.yOffset = yd;
    }

    public Vector getChildren() {
        return Floor.attributes;
    }

    public Object evaluate(final Attribute inspectorAttribute, final de.telnetec.geometry.Attribute geometryAttribute) throws AttributeException {
        switch (inspectorAttribute.getId()) {
            // Example: a stored xDamping of 0.05 reads as 0.95 here, and setting 0.95 through
            // visit stores 0.05 again.
            case 21: {
                return new Double(1.0 - this.xDamping);
            }
            case 22: {
                return new Double(1.0 - this.yDamping);
            }
            case 23: {
                return new Double(this.yOffset);
            }
            default: {
                return super.evaluate(inspectorAttribute, geometryAttribute);
            }
        }
    }

    public void visit(final Attribute inspectorAttribute, final PropertyValue propertyValue) throws AttributeException2, AttributeException {
        switch (inspectorAttribute.getId()) {
            case 21: {
                this.xDamping = 1.0 - propertyValue.doubleValue();
                break;
            }
            case 22: {
                this.yDamping = 1.0 - propertyValue.doubleValue();
                break;
            }
            case 23: {
                this.yOffset = propertyValue.doubleValue();
                break;
            }
            default: {
                super.visit(inspectorAttribute, propertyValue);
            }
        }
    }

    public void advance() {
        // height of the horizontal floor line
        final double floorY = -this.target.coordinates.z / this.target.coordinates.y;
        for (int i = 0; i < this.masses.size(); ++i) {
            final Mass m = (Mass) this.masses.elementAt(i);
            // Only when both dampings are exactly 1 does this branch run: it restores the previous
            // step's y and reverses its vy instead of placing the mass at the floor.
            if (this.yDamping == 1.0 && this.xDamping == 1.0 && m.y > floorY) {
                m.vy = -m.oldVy * this.yDamping;
                m.y = m.oldY;
            } else if (m.y > floorY) {
                // Example: floor 3, yOffset 0.01, y 3.2, vy 4 and vx 2 with the default dampings
                // give y 2.99, vy −2 and vx 0.1.
                m.y = floorY - this.yOffset;
                m.vy *= -this.yDamping;
                m.vx *= this.xDamping;
                // An offset above 0.5 also brings the mass to a full stop.
                if (this.yOffset > 0.5) {
                    m.y = floorY - this.yOffset;
                    m.vy = 0.0;
                    m.vx = 0.0;
                }
            }
        }
    }

    /**
     * Takes the real parts of the numbers. masses becomes the simulation's own Vector rather than
     * a copy, so masses added later are also kept above the floor.
     */
    public void setParams(final StringPGPair line, final Complex xd, final Complex yd, final Complex yoff) {
        this.target = (LineElement) line.element;
        this.xDamping = xd.re;
        this.yDamping = yd.re;
        this.yOffset = yoff.re;
        line.element.accept(this);
        this.masses = this.dispatcher.simulation.masses;
    }

    /**
     * The setParams line lists line, x damping, y damping and offset in the order setParams takes
     * them, with the stored, not inspector, damping values.
     */
    public void writeScript(final PrintWriter writer, final GlobalSimulation simulation) {
        writer.println("behavior {Floor();");
        writer.println("          " + "setParams(" + this.target + "," + this.xDamping + "," + this.yDamping + "," + this.yOffset + ");");
        this.writeLevels(writer, this, simulation);
        writer.println("         }");
    }

    /**
     * Maps the formula names xdamp and ydamp to property ids 109 and 110.
     */
    public int getIdForName(final String name) {
        if (name.equals("xdamp")) {
            return 109;
        }
        if (name.equals("ydamp")) {
            return 110;
        }
        return super.getIdForName(name);
    }

    @Override
    public void evaluateProperty(final int code, final BaseFormula formula) {
        Complex result = null;
        if (code > 100 && code <= 130) {
            formula.result = formula.newComplex();
            result = (Complex) formula.result;
        }
        switch (code) {
            case 109: {
                result.set(this.xDamping, 0.0);
                break;
            }
            case 110: {
                result.set(this.yDamping, 0.0);
                break;
            }
            default: {
                super.evaluateProperty(code, formula);
            }
        }
    }

    @Override
    public void assignProperty(final int code, final Value value, final Construction c) {
        switch (code) {
            case 109: {
                if (value == null || value.getType() != 2) {
                    break;
                }
                this.xDamping = ((Complex) value).re;
                break;
            }
            case 110: {
                if (value == null || value.getType() != 2) {
                    break;
                }
                this.yDamping = ((Complex) value).re;
                break;
            }
            default: {
                super.assignProperty(code, value, c);
            }
        }
    }

    public void setStep(final double y) {
        this.floorY = y;
        this.end();
    }
    /**
     * advance reads this line again on every call, so moving the line moves the floor.
     */
    public LineElement target;
    public Vector masses;
    public double xDamping;
    public double yDamping;
    public double yOffset;
    double floorY;
    public static final Attribute yOffsetAttribute;
    private static final Vector attributes;

    static {
        // List order: the inherited X and Y damping attributes, then the offset.
        yOffsetAttribute = new RangeProperty(3, 4, 2, 23, 0.0, 0.25, true);
        attributes = new Vector(3);
        Floor.attributes.add(Floor.X_DAMPING_ATTRIBUTE);
        Floor.attributes.add(Floor.Y_DAMPING_ATTRIBUTE);
        Floor.attributes.add(Floor.yOffsetAttribute);
    }
}
