/*
 * Produces the line through one input point k whose direction is stored in `dir`. `recalc` joins
 * `dir` with k, optionally working inside a coordinate frame `basis`. Dragging follows a fixed
 * protocol: `initMove` stores the target position (or `initRandomMove` requests a random nudge),
 * then `initMove2` sets the start and end lines, and `goTo` interpolates between them to set
 * `dir`. `dir` is registered for undo and is written out as the single extra parameter.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.Register;
import de.telnetec.geometry.UndoRegister;
import de.telnetec.geometry.XMLArgCapable;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.SetAlgFieldByMagicScriptAttr;
import de.telnetec.inspector.SetAlgFieldByScriptAttr;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.VPEFilter;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Vector;

public class Through
    extends AbstractAlgorithm
    implements SemiMultiAddable, MovableOnRoad {

    public static final DecimalFormat df =
        new DecimalFormat("##0.##");

    PGLine o;
    public PGPoint k;

    private Vec start = new Vec(0, 0, 0), end = new Vec(0, 0, 0);
    private Vec newpos = new Vec(0, 0, 0);
    boolean random;

    private Vec dir = new Vec(0, 0, 0);

    Vec tmp = new Vec(0, 0, 0);

    protected static Vector<Attribute> attributes;
    /**
     * The attribute script interprets a value within 0.001 of a whole number as degrees.
     */
    public static final Attribute
        angleAtt =
        new SetAlgFieldByMagicScriptAttr(
            ATT.TAB_INFO,
            ATT.G_INFO_TOP,
            1,
            ATT.THROUGH_ANGLE,
            "angle",
            "if (abs(tmpval-round(tmpval)) < 0.001, tmpval = tmpval°);");

    public static final Attribute
        slopeAtt =
        new SetAlgFieldByScriptAttr(
            ATT.TAB_INFO,
            ATT.G_INFO_TOP,
            2,
            ATT.THROUGH_SLOPE,
            "slope");

    static {
        // Only the angle attribute is listed for inspection, while `getAttribute` still answers
        // slope requests as well.
        attributes = new Vector<Attribute>();
        attributes.add(angleAtt);
    }

    public Vector<Attribute> getInspectableAttributes() {
        return attributes;
    }

    public Object getAttribute(Attribute a, CindyFormatter f)
    throws UnsupportedAttributeException {
        switch (a.getId()) {
        case ATT.THROUGH_ANGLE :
            return output[0].getFieldValueAsAngle(PGElement.ANGLE);
        case ATT.THROUGH_SLOPE :
            return output[0].getFieldValue(PGElement.SLOPE);
        default :
            throw new UnsupportedAttributeException(this, a, null);
        }
    }

    public void recalc() {
        if (basis == null) {
            // `dir` acts as a fixed direction point; crossing it with k gives the line through k,
            // which is invalid when k is.
            o.coord.cross(dir, k.coord).normalizeMaxValid(k.coord.invalid);
        } else {
            tmp.assign(k.coord);
            // With a frame, the join is built in frame coordinates and mapped back as a line.
            basis.pointToFrame(tmp);
            o.coord.cross(dir, tmp);
            basis.fromFrameL(o.coord).normalizeMaxValid(k.coord.invalid);
        }
    }

    public void goTo(Complex lambda) {
        // Interpolates between the start and end lines at `lambda`, then crosses the result with
        // `e3` to turn that line into the direction point that `recalc` joins with k.
        dir.linComb(start, end, lambda);
        dir.cross(Vec.e3).normalizeMax();
    }

    public void goStart() {
        dir.assign(start);
        dir.cross(Vec.e3).normalizeMax();
    }

    public void goEnd() {
        dir.assign(end);
        dir.cross(Vec.e3).normalizeMax();
    }

    /**
     * Stores the drag target in frame coordinates when there is a frame, and resets any earlier
     * random request.
     */
    public void initMove(PGElement mover, Vec pos) {
        if (basis == null) {
            newpos.assign(pos);
        } else {
            newpos.assign(pos);
            basis.pointToFrame(newpos);
        }
        random = false;
    }

    /**
     * The start line is the current line; without a frame it is read straight from the output.
     */
    public void initMove2() {
        if (basis == null) {
            start.assign(o.coord).normalizeMax();
        } else {
            tmp.assign(k.coord);
            basis.pointToFrame(tmp);
            start.cross(dir, tmp).normalizeMax();
        }
        if (random) {
            // A random move ends at a slightly disturbed copy of the start line.
            end.assign(start).disturb(0.02);
        } else {
            if (basis == null) {
                // Otherwise the end line passes through k and the drag target.
                end.cross(k.coord, newpos).normalizeMax();
            } else {
                tmp.assign(k.coord);
                basis.pointToFrame(tmp);
                end.cross(tmp, newpos).normalizeMax();
            }
        }
    }

    public void initRandomMove() {
        random = true;
    }

    public void register(Register register, UndoRegister undo) {
        super.register(register, undo);
        register.register(dir);
        undo.register(dir);
    }

    public void unregister(Register register, UndoRegister undo) {
        super.unregister(register, undo);
        register.unregister(dir);
        undo.unregister(dir);
    }

    public PGElement[] createOutput(Dispatcher dispatcher) {
        output = new PGElement[] { new PGLine(dispatcher)};
        o = (PGLine) output[0];
        o.algorithm = this;
        return output;
    }

    public void setInput(PGElement[] p) {
        super.setInput(p);
        try {
            k = (PGPoint) input[0];
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public Class associate() {
        return Join.class;
    }

    public void createInput(PGSet p) {
        setInput(new PGElement[]{p.point(0)});
    }

    public boolean valid(PGSet p) {
        return(p.numPoints()==1);
    }

    public int type() {
        return 0;
    }

    public VPEFilter getFilterForHotElements() {
        return PointFilter.getInstance();
    }

    public int extraData() {
        return 1;
    }

    public void readParameters(Vector x) {
        dir.assign((Vec) x.elementAt(0));
    }

    public void extraParameters(Collection<XMLArgCapable> x) {
        x.add(dir);
    }

    public void appendConjectures(Vector<Conjecture> x, PGElement p) {
        Conjecture k = new ConjectureIncident();
        k.setInput(new PGElement[] { input[0], output[0] });
        k.createOutput(p.dispatcher);
        k.recalc();
        x.addElement(k);
    }

    public String printParameters(CindyFormatter f) {
        StringBuffer b = new StringBuffer();
        b.append(super.printParameters(f));
        b.append(";");

        // Converts the direction to an angle in degrees in [0,180]; for `dir` = (1,1,·), atan2
        // gives 45, negated to −45 and folded to 135.
        double w = -Math.atan2(dir.yr, dir.xr) * 180 / Math.PI;
        w = w < 0 ? w + 180 : w;
        b.append(df.format(w));
        b.append('\u00b0');
        return b.toString();
    }

    public boolean guessEqual(Algorithm alg) {
        // Two such lines are treated as equal when they pass through the same point object,
        // whatever their directions.
        return (alg instanceof Through) && alg.getInput()[0] == input[0];
    }
    
    public int message(PGSet p) {
        return 0;
    }
    
}
