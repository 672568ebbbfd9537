/*
 * Makes masses bounce off the segment between points p1 and p2, with line s as its owner.
 * setupBeforeSimulation records the endpoints. Each doCollisions call then tests every mass in
 * masses against the segment, taking into account how far the segment itself moved since the
 * previous call. On a hit it runs the hit script, optionally reverses the motor, puts the mass
 * back and reflects its velocity, damping the two velocity components separately. setParams must
 * run after setKernel, because it reads kernel.simulation.masses.
 */
package de.telnetec.animations;

import de.telnetec.controls.FileOps;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;

import java.io.PrintWriter;
import java.util.Vector;

/** This is our boundary. */
public class Bouncer extends BehaviorAdaptor {

    /**
     * The owning line: setParams registers this behavior on it, and mainOwnerName returns its
     * label.
     */
    public PGLine s;

    /**
     * Segment endpoints, stored in homogeneous coordinates and divided by zr each time they are
     * read.
     */
    public PGPoint p1;

    public PGPoint p2;

    public double fx, fy;

    /**
     * The same Vector object as kernel.simulation.masses, so masses added to the simulation later
     * are tested too; its elements are cast to Mass.
     */
    public Vector masses;

    /**
     * On a hit, xdamp scales the velocity component along the segment by 1 - xdamp, and ydamp
     * scales the reflected component across it by 1 - ydamp.
     */
    public double xdamp, ydamp;
    
    /**
     * When set, every hit negates kernel.simulation.motor.dir.
     */
    public boolean motorChanger;

    /**
     * The step size passed to initRK, used to add the segment's own motion into the bounce
     * velocity.
     */
    double deltat;

    public static final Attribute motorChangerAttr = new BooleanAttr(ATT.TAB_PHYSICS, ATT.G_PHY_DAMPING, 7, ATT.BOUNCER_MOTORCHANGER, true);

    /**
     * Filled once by the static block with the motor changer, the two damping attributes and the
     * hit script attribute, and shared by every instance.
     */
    private final static Vector attributes = new Vector(3);
    
    // position at last timestep.
    double x1o, y1o, x2o, y2o;

    public Vector<Attribute> getInspectableAttributes() {
        return attributes;
    }

    public Object getAttribute(Attribute attribute, CindyFormatter format)
            throws UnsupportedAttributeException {
        int id = attribute.getId();
        switch (id) {
        case ATT.BEHAVIOR_XDAMP:
            return new Double(xdamp);
        case ATT.BEHAVIOR_YDAMP:
            return new Double(ydamp);
        case ATT.BOUNCER_MOTORCHANGER:
            return motorChanger?Boolean.TRUE:Boolean.FALSE;
        case ATT.BOUNCER_SCRIPT:
            return getScript();
        default:
            return super.getAttribute(attribute, format);
        }
    }

    /**
     * Setting BOUNCER_SCRIPT recompiles through setScript, so kernel must be set; unknown ids
     * reach BehaviorAdaptor, which throws.
     */
    public void setAttribute(Attribute attribute, AttributeValue value)
            throws IllegalValueException, UnsupportedAttributeException {
        int id = attribute.getId();
        switch (id) {
        case ATT.BEHAVIOR_XDAMP:
            xdamp = value.getAsDouble();
            break;
        case ATT.BEHAVIOR_YDAMP:
            ydamp = value.getAsDouble();
            break;
        case ATT.BOUNCER_MOTORCHANGER:
            motorChanger = value.getAsBoolean();
            break;
        case ATT.BOUNCER_SCRIPT:
            setScript(value.getAsString());
            break;
        default:
            super.setAttribute(attribute, value);
        }
    }

    /**
     * Returns twice the signed area of the triangle formed by the three points. Its sign tells
     * which side of the line through the first two points the third lies on, and it is zero when
     * the three are collinear. For example, (0,0), (1,0), (0,1) gives 1.
     */
    double det(double x1, double y1, double x2, double y2, double x3, double y3) {
        return (x2 * y3 - x3 * y2 + x3 * y1 - x1 * y3 + x1 * y2 - x2 * y1);
    }

    public void initRK(double h) {
        deltat = h;
        // no forces
        resetForces();
    }

    /**
     * Sets the previous-step endpoints; without this, the first doCollisions call would compare
     * against zeros.
     */
    public void setupBeforeSimulation() {
        x1o = p1.coord.xr / p1.coord.zr;
        y1o = p1.coord.yr / p1.coord.zr;
        x2o = p2.coord.xr / p2.coord.zr;
        y2o = p2.coord.yr / p2.coord.zr;
    }

    /**
     * Scratch values overwritten by each doCollisions call.
     */
    Complex aa = new Complex();

    Complex bb = new Complex();

    static {
        attributes.add(motorChangerAttr);
        attributes.add(xDampAttr);
        attributes.add(yDampAttr);
        attributes.add(hitScriptAtt);
    }

    public void doCollisions() {
        double x1 = p1.coord.xr / p1.coord.zr;
        double y1 = p1.coord.yr / p1.coord.zr;
        double x2 = p2.coord.xr / p2.coord.zr;
        double y2 = p2.coord.yr / p2.coord.zr;
        // (nx, ny) is the unit vector along the segment from p2 to p1, and its perpendicular (ny,
        // -nx) is the normal used for the bounce.
        double n = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        double nx = (x1 - x2) / n;
        double ny = (y1 - y2) / n;

        for (int i = 0; i < masses.size(); i++) {
            Mass m = (Mass) masses.elementAt(i);
            // Treating points as complex numbers, this builds aa = (P1o*P2 - P2o*P1 + Mo*(P1 -
            // P2)) / (P1o - P2o). That is the similarity mapping the old endpoints onto the new
            // ones, applied to the mass's old position, so aa is where that position lands when
            // carried along with the segment. If the segment did not move, aa equals Mo.
            aa.assign(x1o, y1o).mul(x2, y2);
            bb.assign(x2o, y2o).mul(x1, y1);
            aa.sub(bb);
            bb.assign(m.xo, m.yo).mul(x1, y1);
            aa.add(bb);
            bb.assign(m.xo, m.yo).mul(x2, y2);
            aa.sub(bb);
            bb.assign(x1o, y1o).sub(x2o, y2o);
            aa.div(bb);
            // First test: the mass's current position and aa lie on opposite sides of the line
            // through the current endpoints.
            if (det(x1, y1, x2, y2, m.x, m.y)
                    * det(x1, y1, x2, y2, aa.real, aa.imag) < 0) {
                // Second test: p1 and p2 lie on opposite sides of the line through the mass and
                // aa, so the crossing falls inside the segment and not beyond its ends.
                if (det(x1, y1, m.x, m.y, aa.real, aa.imag)
                        * det(x2, y2, m.x, m.y, aa.real, aa.imag) < 0) {
                    // we collide with the boundary
                    
                    doHitScript(m);
                    if (motorChanger) {
                        kernel.simulation.motor.dir *= -1;
                    }
                    
                    // The bounce starts from m.mvx, m.mvy plus deltat times the offset from aa
                    // back to the mass's old position.
                    double vvx = m.mvx + deltat * (-aa.real + m.xo);
                    double vvy = m.mvy + deltat * (-aa.imag + m.yo);
                    // ss1 is the component along the segment and ss2 the component along (ny,
                    // -nx). Example: with n = (1,0), velocity (2,-4), xdamp 0 and ydamp 0.5, ss1 =
                    // 2 and ss2 = 4, and the new velocity is (2,2), so the part along the segment
                    // is kept and the part across it is reversed and halved.
                    double ss1 = nx * vvx + ny * vvy;
                    double ss2 = ny * vvx - nx * vvy;
                    // The mass is put back at aa, on the side it came from.
                    m.x = aa.real;
                    m.y = aa.imag;
                    m.vx = nx * ss1 * (1 - xdamp);
                    m.vy = ny * ss1 * (1 - xdamp);
                    m.vx += -ny * ss2 * (1 - ydamp);
                    m.vy += nx * ss2 * (1 - ydamp);
                }
            }
        }
        // Saved for the next call's aa. This happens after the loop, so every mass in one step is
        // tested against the same old endpoints.
        x1o = x1;
        y1o = y1;
        x2o = x2;
        y2o = y2;
    }

    /**
     * Takes the objects out of the pairs and uses only the real parts of dx and dy.
     */
    public void setParams(StringPGPair boundary, StringPGPair a1,
            StringPGPair a2, Complex dx, Complex dy, Bool mc) {
        s = (PGLine) boundary.pge;
        p1 = (PGPoint) a1.pge;
        p2 = (PGPoint) a2.pge;
        xdamp = dx.real;
        ydamp = dy.real;
        motorChanger = mc.booleanValue();
        s.setBehavior(this);
        masses = kernel.simulation.masses;
    }

    /**
     * Writes a block that rebuilds this bouncer when read back: the constructor, setParams with
     * the current values, setScript only for a non-empty script, and its level memberships.
     */
    public void write(PrintWriter out,Simulation kernel) {
        out.println("behavior {Bouncer();");
        out.println("          setParams(" + s + "," + p1 + "," + p2 + ","
                + xdamp + "," + ydamp + ","+motorChanger+");");
        if (getScript() != null && !getScript().equals(""))
            out.println("          setScript(" + FileOps.quote(getScript()) + ");");
        writeLevels(out, this, kernel);
        out.println("         }");
    }

    public int offersField(String name) {
        if (name.equals("xdamp"))
            return FIELD_XDAMP;
        if (name.equals("ydamp"))
            return FIELD_YDAMP;
        return super.offersField(name);
    }

    /**
     * For ids 101 to 130, fa.out becomes a new Complex, and the damping ids fill it with (value,
     * 0); every other id, including FIELD_SIM, is handled by BehaviorAdaptor.
     */
    public void assignFieldValue(int field, Formula fa) {
        Complex outc = null;
        if (field > FIELD_SIM && field <= 130) {
            fa.out = fa.createComplexVal();
            outc = (Complex) fa.out;
        }
        switch (field) {
        case FIELD_XDAMP:
            outc.assign(xdamp, 0);
            break;
        case FIELD_YDAMP:
            outc.assign(ydamp, 0);
            break;
        default:
            super.assignFieldValue(field, fa);
        }
    }

    /**
     * Only COMPLEX values change the damping, using their real part; null values and other types
     * are ignored.
     */
    public void setFieldValue(int field, FormulaValue fv, Construction cons) {
        switch (field) {
        case FIELD_XDAMP:
            if (fv != null && fv.getType() == FormulaValue.COMPLEX)
                xdamp = ((Complex) fv).real;
            break;
        case FIELD_YDAMP:
            if (fv != null && fv.getType() == FormulaValue.COMPLEX)
                ydamp = ((Complex) fv).real;
            break;
        default:
            super.setFieldValue(field, fv, cons);
        }
    }
    
    /**
     * Other behaviors' hit scripts see this bouncer under the label of its owning line.
     */
    public String mainOwnerName() {
        return s.label;
    }

    
}
