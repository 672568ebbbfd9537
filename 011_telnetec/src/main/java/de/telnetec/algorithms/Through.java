/*
 * Maintains a line through one parent point whose direction is a free value, lineVec, kept as a
 * point at infinity. recalc crosses lineVec with the parent point, working in the frame before
 * transform when one is set, and maps the result back. Moving the direction takes several calls.
 * prepareMove records a target point, startDragging may set dragging, and initMove derives a start
 * line, directionVec, and an end line, slopeVec. moveTo, moveToStart and moveToEnd then pick or
 * interpolate a line and store its point at infinity in lineVec. lineVec is also the only undo and
 * saved state, and getMultiClass names Join for adding several at once.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Action;
import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.ComplexUndoSink;
import de.telnetec.geometry.ElementStyle;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StateWriter;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.PropertySetter;
import de.telnetec.inspector.ScriptedSetter;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.ports.Environment2;
import de.telnetec.proguard.Load;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Vector;

@Load
public class Through extends Algorithm implements SemiMultiAddable, Directional {

    /**
     * Up to two decimals and no grouping, so 30.456 prints as "30.46" and 45.0 as "45".
     */
    public static final DecimalFormat ANGLE_FORMAT = new DecimalFormat(
            "##0.##");
    PGLine line;

    private Vec lineVec;
    public PGPoint throughPoint;
    private Vec directionVec;
    private Vec slopeVec;
    private Vec pointVec;

    boolean dragging;

    /**
     * The vectors are allocated once here, because recalc and the move methods assign into them
     * rather than create new ones.
     */
    public Through() {
        pointVec = new Vec(0, 0, 0);
        slopeVec = new Vec(0, 0, 0);
        lineVec = new Vec(0, 0, 0);
        directionVec = new Vec(0, 0, 0);
    }

    Vec tempVec = new Vec(0, 0, 0);

    protected static Vector<Attribute> attributes;
    public static final Attribute ANGLE_ATTRIBUTE = new ScriptedSetter(
            0, 0, 1,
            "through.angle", "angle",
            "if (abs(tmpval-round(tmpval)) < 0.001, tmpval = tmpval\u00b0);");
    public static final Attribute SLOPE_ATTRIBUTE = new PropertySetter(
            0, 0, 2, "through.slope", "slope");

    static {
        // Only the angle attribute is listed for the inspector; getAttribute also answers the
        // slope key when asked for it directly.
        attributes = new Vector<>();
        attributes.add(ANGLE_ATTRIBUTE);
    }

    @Override
    public Vector<Attribute> getInspectorFields() {
        return attributes;
    }

    @Override
    public Object getAttribute(Attribute attribute) throws AttributeException {
        switch (attribute.getKey()) {
            case "through.angle":
                return elements[0].getAngleValue(12);
            case "through.slope":
                return elements[0].getSlopeValue(7);
            default:
                throw new AttributeException(this, attribute, null);
        }
    }

    @Override
    public void recalc() {
        // The cross product of the parent point with the direction point at infinity is the line
        // through that point with that direction. It takes the point's imaginary flag.
        if (transform == null) {
            line.coords.cross(lineVec, throughPoint.coords).setImaginary(throughPoint.coords.imaginary);
        } else {
            // With a transform, the point is first taken back through inverseApply so it matches
            // the frame lineVec lives in, and the resulting line is then mapped forward with
            // applyToLine.
            tempVec.assign(throughPoint.coords);
            transform.inverseApply(tempVec);
            line.coords.cross(lineVec, tempVec);
            transform.applyToLine(line.coords).setImaginary(throughPoint.coords.imaginary);
        }
    }

    @Override
    public void moveTo(Complex steps) {
        // Interpolates between the start and end lines by steps, then crosses with the line at
        // infinity to store that line's point at infinity as the new direction.
        lineVec.interpolate(directionVec, slopeVec, steps);
        lineVec.crossWith(Vec.LINE_AT_INFINITY).normalize();
    }

    @Override
    public void moveToStart() {
        lineVec.assign(directionVec);
        lineVec.crossWith(Vec.LINE_AT_INFINITY).normalize();
    }

    @Override
    public void moveToEnd() {
        lineVec.assign(slopeVec);
        lineVec.crossWith(Vec.LINE_AT_INFINITY).normalize();
    }

    @Override
    public void prepareMove(PGElement element, Vec v) {

        // The target point is kept in the untransformed frame, like lineVec. Clearing dragging
        // here means a drag has to be announced again through startDragging after each
        // prepareMove.
        if (transform == null)
            pointVec.assign(v);
        else {
            pointVec.assign(v);
            transform.inverseApply(pointVec);
        }
        dragging = false;
    }

    @Override
    public void initMove() {
        if (transform == null)
            directionVec.assign(line.coords).normalize();
        else {
            directionVec.assign(line.coords);
            transform.inverseApply(directionVec).normalize();
        }
        // While dragging, the end line is the start line scaled by 0.02, which is the same line in
        // homogeneous terms. Otherwise it is the line joining the through point to the target
        // recorded by prepareMove.
        if (dragging) {
            slopeVec.assign(directionVec).scale(0.02);
        } else if (transform == null) {
            slopeVec.cross(throughPoint.coords, pointVec).normalize();
        } else {
            tempVec.assign(throughPoint.coords);
            transform.inverseApply(tempVec);
            slopeVec.cross(tempVec, pointVec).normalize();
        }
    }

    @Override
    public void startDragging() {
        dragging = true;
    }

    @Override
    public void registerState(ComplexUndoSink actions, StateWriter state) {
        super.registerState(actions, state);
        actions.add(lineVec);
        state.add(lineVec);
    }

    @Override
    public void unregisterState(ComplexUndoSink actions, StateWriter state) {
        super.unregisterState(actions, state);
        actions.remove(lineVec);
        state.remove(lineVec);
    }

    @Override
    public PGElement[] createElements(AlgorithmPort world) {
        this.elements = new PGElement[]{new PGLine(world)};
        this.line = (PGLine) this.elements[0];
        this.line.algorithm = this;
        return this.elements;
    }

    @Override
    public void setParents(PGElement[] parents) {
        super.setParents(parents);
        try {
            // A failed cast or an empty array is printed, and throughPoint keeps its previous
            // value.
            this.throughPoint = (PGPoint) this.parents[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Class getMultiClass() {
        return Join.class;
    }

    @Override
    public void initFromArgs(AlgorithmArgs args) {
        setParents(new PGElement[]{args.getPoint(0)});
    }

    @Override
    public boolean matches(AlgorithmArgs vars) {
        return vars.getPointCount() == 1;
    }

    @Override
    public int getKind() {
        return 0;
    }

    @Override
    public Environment2 getToolCategory() {
        return throughToolKind.getCategory();
    }

    @Override
    public int getStateSize() {
        return 1;
    }

    @Override
    public void restoreState(Vector v) {
        // Expects a Vector whose first element is a Vec, the single entry getStateSize reports.
        lineVec.assign((Vec) v.elementAt(0));
    }

    @Override
    public void collectState(Collection<Action> actions) {
        actions.add(lineVec);
    }

    @Override
    public void createDependents(Vector<ConstructionStep> tree, PGElement element) {
        // Adds an incidence constraint between the parent point and the created line, recalculated
        // at once before it is appended to the tree.
        ConstructionStep incidence = new IncidenceAlgorithm();
        incidence.setParents(new PGElement[]{
                this.parents[0], this.elements[0]});
        incidence.setWorld(element.world);
        incidence.recalc();
        tree.addElement(incidence);
    }

    @Override
    public String getDefinition(ElementStyle style) {
        StringBuilder builder = new StringBuilder();

        builder.append(super.getDefinition(style));

        builder.append(";");
        // lineVec holds the direction, so the angle comes from its x and y parts. For a direction
        // (1, 1), atan2 gives 45°, the minus sign makes it -45, and adding 180 gives 135, so the
        // definition ends ";135°".
        double angle = -Math.atan2(this.lineVec.yRe, this.lineVec.xRe)
                * 180 / Math.PI;
        if (angle < 0.0D) {
            angle += 180.0D;
        }
        builder.append(ANGLE_FORMAT.format(angle));
        builder.append('\u00b0');

        return builder.toString();
    }

    @Override
    public boolean isEquivalent(AlgorithmInterface other) {
        // Two Through lines are equivalent only when they share the identical parent point object,
        // whatever their directions.
        return other instanceof Through
                && other.getParents()[0] == this.parents[0];
    }

    @Override
    public int classify(AlgorithmArgs var) {
        return 0;
    }
}
