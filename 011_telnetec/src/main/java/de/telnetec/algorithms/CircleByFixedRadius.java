/*
 * Builds a circle around one center point with a radius the user can edit. The radius is stored
 * squared and handed with the center to the geometry's circleMRad2 in recalc. setParam and
 * getParam convert between the radius and its square, while readParameters and extraParameters
 * work on the square itself. Registration for state storage and undo covers the squared value, so
 * edits to it are recorded.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.Register;
import de.telnetec.geometry.UndoRegister;
import de.telnetec.geometry.XMLArgCapable;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.StringAttr;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.VPEFilter;

import java.util.Collection;
import java.util.Vector;

public class CircleByFixedRadius extends AbstractPMAlgorithm
        implements Definable, MultiAddable {
    PGConic conic;
    PGPoint centerPoint;
    Mat conicMatrix;

    Vec center;
    boolean needsRebuild;
    // Holds the square of the radius; tempRadius receives the radius itself.
    private Complex radius = new Complex();
    private Complex tempRadius = new Complex();

    public Attribute getParameterAttribute() {
        return radiusParameter;
    }

    /**
     * Shared by every instance; it describes the radius field shown in the inspector.
     */
    private static Attribute radiusParameter = new StringAttr(ATT.TAB_INFO, ATT.G_INFO_RADIUS, 0, ATT.RADIUS_PARAM);

    public Complex getParam() {
        // Example: a stored square of 9 yields 3. The same scratch object is returned on each
        // call, so callers should copy it before the next call.
        this.tempRadius.assign(this.radius).sqrt();
        return this.tempRadius;
    }

    public String initialParam() {
        // The default radius is given as text, unlike setParam, which takes a Complex.
        return "2";
    }

    public void setParam(Complex c) {
        this.tempRadius.assign(c);
        // Example: setParam(3) stores 9, which getParam turns back into 3.
        this.radius.assign(this.tempRadius).mul(this.tempRadius);
    }

    /**
     * The inspector word for the parameter, as LineByFixedAngle answers "fixedAngle".
     */
    public String getKey() {
        return "fixedRadius";
    }

    public CircleByFixedRadius() {
    }

    public void recalc() {
        this.geo.circleMRad2(this.center, this.radius, this.conicMatrix);

        // The circle is marked invalid exactly when its center is.
        this.conicMatrix.invalid = this.center.invalid;
    }

    public void setInput(PGElement[] parents) {
        super.setInput(parents);
        try {
            this.centerPoint = ((PGPoint) this.input[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // center aliases the input point's coordinates, so recalc always sees the current
        // position.
        this.center = this.centerPoint.coord;
    }

    public PGElement[] createOutput(Dispatcher port) {
        this.output = new PGElement[]{new PGConic(port)};
        this.conic = ((PGConic) this.output[0]);
        this.conicMatrix = this.conic.ccoord;
        this.output[0].algorithm = this;
        ((PGConic) this.output[0]).setCircleFlags(this.geo);
        return this.output;
    }

    public void createInput(PGSet args) {
        PGElement e0 = args.point(0);

        setInput(new PGElement[]{e0});
    }

    public boolean valid(PGSet args) {
        return args.numPoints() == 1;
    }

    public int type() {
        return MultiAddable.ONE_POINT;
    }

    public VPEFilter getFilterForHotElements() {
        return PointFilter.getInstance();
    }

    public int extraData() {
        // One extra value, the squared radius, as extraParameters adds it.
        return 1;
    }

    public void readParameters(Vector params) {
        // Takes the value as the square directly, unlike setParam, which squares its
        // argument.
        this.radius.assign((Complex) params.elementAt(0));
    }

    public void extraParameters(Collection<XMLArgCapable> c) {
        c.add(this.radius);
    }

    public String printParameters(CindyFormatter pd) {
        StringBuilder sb = new StringBuilder();
        // The output is the superclass's parameters, a semicolon, then the radius.
        sb.append(super.printParameters(pd));
        sb.append(";");
        // getParam derives the radius from the stored square before it is printed.
        sb.append(getParam().toPrintString());
        return sb.toString();
    }

    public int message(PGSet args) {
        // Always 0, whatever points are chosen.
        return 0;
    }

    public void register(Register sink, UndoRegister sw) {
        super.register(sink, sw);
        // The squared radius is registered for undo and state storage so edits to it are
        // recorded. unregister mirrors this.
        sink.register(this.radius);
        sw.register(this.radius);
    }

    public void unregister(Register sink, UndoRegister sw) {
        super.unregister(sink, sw);
        sink.unregister(this.radius);
        sw.unregister(this.radius);
    }
}
