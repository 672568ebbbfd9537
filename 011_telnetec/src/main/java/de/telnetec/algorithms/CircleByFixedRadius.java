package de.telnetec.algorithms;

import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import de.telnetec.geometry.Action;
import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.ComplexUndoSink;
import de.telnetec.geometry.ElementStyle;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StateWriter;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.IntParamSpec;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.ports.Environment2;
import de.telnetec.proguard.Load;

import java.util.Collection;
import java.util.Vector;

/**
 * Circle around one center point with a radius parameter, which is stored as its square.
 */
@Load
public class CircleByFixedRadius extends NoTextAlgorithm
        implements Definable, Constructible {
    PGConic conic;
    PGPoint centerPoint;
    ConicMatrix conicMatrix;

    Vec center;
    boolean needsRebuild;
    // Holds the square of the radius; tempRadius receives the radius itself.
    private Complex radius = new Complex();
    private Complex tempRadius = new Complex();

    @Override
    public Attribute getParameterAttribute() {
        return radiusParameter;
    }

    private static Attribute radiusParameter = new IntParamSpec(0, 3, 0, "param.radius");

    @Override
    public Complex getParameterValue() {
        // Exposes the radius as the square root of the stored square, e.g. 9 gives 3. A negative
        // square gives an imaginary radius.
        this.tempRadius.set(this.radius).sqrt();
        return this.tempRadius;
    }

    @Override
    public String getParameterTag() {
        return "2";
    }

    @Override
    public void setParameterValue(Complex c) {
        this.tempRadius.set(c);
        // Stores the square, e.g. 3 gives 9. -3 also gives 9, so the sign is not kept.
        this.radius.set(this.tempRadius).multiply(this.tempRadius);
    }

    @Override
    public String getAlgorithmName() {
        return "CircleFixedRadius";
    }

    public CircleByFixedRadius() {
    }

    @Override
    public void recalc() {
        this.geometry.setCircle(this.center, this.radius, this.conicMatrix);

        // The circle's status follows the center's.
        this.conicMatrix.setStatus(this.center.status);
    }

    @Override
    public void setParents(PGElement[] parents) {
        super.setParents(parents);
        try {
            this.centerPoint = ((PGPoint) this.inputs[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.center = this.centerPoint.coords;
    }

    @Override
    public PGElement[] createOutputs(AlgorithmPort port) {
        this.outputs = new PGElement[]{new PGConic(port)};
        this.conic = ((PGConic) this.outputs[0]);
        this.conicMatrix = this.conic.matrix;
        this.outputs[0].algorithm = this;
        ((PGConic) this.outputs[0]).setGeometry(this.geometry);
        return this.outputs;
    }

    @Override
    public void initFromArgs(AlgorithmArgs args) {
        PGElement e0 = args.getPoint(0);

        setParents(new PGElement[]{e0});
    }

    @Override
    public boolean matches(AlgorithmArgs args) {
        return args.getPointCount() == 1;
    }

    @Override
    public int getParameterType() {
        return 2;
    }

    @Override
    public Environment2 getEnvironment() {
        return Environments.getDefault();
    }

    @Override
    public int getParameterCount() {
        return 1;
    }

    @Override
    public void setParameters(Vector params) {
        // Takes the value as the square directly, unlike setParameterValue, which squares its
        // argument.
        this.radius.set((Complex) params.elementAt(0));
    }

    @Override
    public void collectParameters(Collection<Action> c) {
        c.add(this.radius);
    }

    @Override
    public String getParameterString(ElementStyle pd) {
        StringBuilder sb = new StringBuilder();
        sb.append(super.getParameterString(pd));
        sb.append(";");
        // tempRadius holds the value from the last getParameterValue or setParameterValue call.
        // setParameters does not refresh it.
        sb.append(this.tempRadius.format());
        return sb.toString();
    }

    @Override
    public int classify(AlgorithmArgs args) {
        return 0;
    }

    @Override
    public void attachState(ComplexUndoSink sink, StateWriter sw) {
        super.attachState(sink, sw);
        // The squared radius is attached to undo and state writing so edits to it are recorded.
        // detachState mirrors this.
        sink.attach(this.radius);
        sw.attach(this.radius);
    }

    @Override
    public void detachState(ComplexUndoSink sink, StateWriter sw) {
        super.detachState(sink, sw);
        sink.detach(this.radius);
        sw.detach(this.radius);
    }

    @Override
    public void serializeParameters(JsonObject oi, JsonSerializationContext ctx) {
        // Writes only the real part of the radius itself, not of its square.
        oi.add("radius", ctx.serialize(this.getParameterValue().real));
    }
}
