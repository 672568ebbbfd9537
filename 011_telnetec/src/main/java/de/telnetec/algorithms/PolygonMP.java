/*
 * Builds a polygon of n vertices and n edge lines by applying one projective map, transformY,
 * again and again to the second input point. Outside line mode, transformY comes from a helper
 * transform built from the first input point and the value 2π/n. In line mode, it is composed from
 * matrices that computeRotation derives from the two input lines. Before recalc can run,
 * createElements must size the output arrays and assignElements must bind the inputs. recalc then
 * writes straight into the output points' own coordinate vectors, and subclasses fix the side
 * count and step by overriding their getters.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.ConstrainedLine;
import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.ParameterPoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGInverse;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.ConstructionMode;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.ports.Environment2;
import de.telnetec.proguard.Load;

/**
 * Regular polygon given by its center and a first vertex.
 */
@Load
public class PolygonMP extends Algorithm implements Definable, Describable, Constructible {
    @Override
    public boolean isFixed() {
        return false;
    }

    // the input vectors
    public Vec av1;
    public Vec av2;
    /**
     * Slot 0 is set to av2 on each recalc. Slots 1 to n-1 are the coordinate vectors of the output
     * points, so writing them moves those points.
     */
    public Vec chainVecs[];
    /**
     * Coordinates of the n output lines; edge i joins vertex i and vertex (i + step) mod n.
     */
    public Vec edgeVecs[];
    /**
     * The same objects as the edge outputs, held with their line type so recalc can set their
     * start, end and anchor.
     */
    public ConstrainedLine vEdges[];
    public PGPoint p0;
    public PGPoint p1;

    /**
     * Fed in assignElements with p0 and a parameter of value 2π/n; outside line mode its first
     * output supplies transformY.
     */
    TrRotationPNumb tr = new TrRotationPNumb();
    public Complex angle = new Complex();
    PGInverse center;


    @Override
    public Vec getV1() {
        return Vec.NONE;
    }

    @Override
    public Vec getV2() {
        return Vec.NONE;
    }

    @Override
    public boolean isDraggable() {
        return true;
    }

    /**
     * Returns the field itself, which recalc overwrites in place, so the caller always sees the
     * latest value.
     */
    public Complex getAngle() {
        return angle;
    }

    @Override
    public void recalc() {
        // The helper is recalculated first so its matrix is current before it is copied; its first
        // output must be a PGInverse.
        if (!lineMode) {
            tr.recalc();
            center = (PGInverse) tr.outputs[0];
            transformY.assign(center.getMatrix());
        } else {
            updateLines();
        }

        // Vertex k is av2 mapped k times by transformY, e.g. for n = 4 vertex 3 is Y·Y·Y·av2. If
        // either input is undefined, every generated vertex is marked undefined.
        chainVecs[0] = av2;
        for (int i = 1; i < chainVecs.length; i++) {
            Vec chainVec = chainVecs[i];
            chainVec.assign(chainVecs[i-1]);
            chainVec.transform(transformY).setUndefined(av1.undefined|av2.undefined);
        }

        // The modulo wraps past the last vertex. For n = 5 and step 2, the edges join vertices
        // 0-2, 1-3, 2-4, 3-0 and 4-1, and each line is the cross product of its two endpoints.
        for (int i = 0; i < edgeVecs.length; i++) {
            Vec e = edgeVecs[i];
            int i0 = i % getSideCount();
            int i1 = (i+getStep()) % getSideCount();

            e.cross(chainVecs[i0], chainVecs[i1]);
            e.setUndefined(av1.undefined|av2.undefined);

            // start and end become the vertex vectors themselves, replacing the placeholders from
            // createElements.
            vEdges[i].start = chainVecs[i0];
            vEdges[i].end = chainVecs[i1];
            // Outside Euclidean geometry, the final anchor is the normalized sum of the two
            // dehomogenized endpoints. workVec holds the dehomogenized end so the vertex itself
            // stays unchanged. In Euclidean geometry, the anchor is the midpoint of start and end,
            // normalized afterwards.
            if (!(geometry instanceof EuclideanGeometry)) {
                workVec.assign(chainVecs[i1]).dehomogenize();
                geometry.perpendicular(e, av1, vEdges[i].anchor);

                vEdges[i].anchor.alignWith(e);
                vEdges[i].anchor.normalize();  // normalize

                // make the point lie on the edge
                vEdges[i].anchor.assign(chainVecs[i0]).dehomogenize().add(workVec).normalize();
            } else
            {
                ((Euclidean)geometry).midpoint(vEdges[i].start, vEdges[i].end, vEdges[i].anchor);
                vEdges[i].anchor.normalize();
            }
            
        }
        // Measures the angle from edge step to edge 0, then scales it by 2π and conjugates it.
        // This needs step < n, since edgeVecs has only n entries.
        geometry.angleBetween(edgeVecs[getStep()], edgeVecs[0], angle);
        angle.scale(2 * Math.PI).conjugate();
    }

    /**
     * Scratch vector reused by recalc for each edge.
     */
    Vec workVec = new Vec(0,0,0);

    /**
     * Set by matches when two points come with exactly two lines. It selects which inputs
     * assignElements reads and how recalc gets transformY, and matches never sets it back to
     * false.
     */
    boolean lineMode;

    Vec l0;
    Vec l1;

    @Override
    public int getPointCount() {
        return 0;
    }

    @Override
    public Environment2 getRenderer() {
        return context.getEnvironment();
    }


    /**
     * Base defaults: no angle maps to a side count, every side count maps to 0, and the polygon is
     * not closed. The fixed-size subclasses override all three.
     */
    public int sidesForAngle(double a) {
        return 0;
    }
    public double angleOfSides(int s) {
        return 0;
    }
    public boolean isClosed() {
        return false;
    }
    /**
     * Passes the mode to the helper transform as well, so it is prepared alongside the inherited
     * handling.
     */
    @Override
    public void prepareRotation(ConstructionMode m) {
        tr.prepareRotation(m);
        super.prepareRotation(m);
    }

    public boolean isLineMode() {
        return lineMode;
    }

    public void setLineMode(boolean lineMode) {
        this.lineMode = lineMode;
    }

    @Override
    public void assignElements(PGElement[] e) {
        super.assignElements(e);
        // Inputs 0 and 1 must be points and, in line mode, inputs 2 and 3 must be lines. A failed
        // cast or a missing input is caught, the inputs are printed, and the method returns with
        // only the fields assigned so far.
        try {
            p0 = (PGPoint)inputs[0];
            p1 = (PGPoint)inputs[1];
            av1 = ((PGPoint)inputs[0]).coords;
            av2 = ((PGPoint)inputs[1]).coords;
            if (isLineMode()) {
                l0 = ((PGLine)inputs[2]).coords;
                l1 = ((PGLine)inputs[3]).coords;
            } else {
                // The parameter takes 2π/n from getSideCount, about 1.2566 for n = 5. It is set
                // only here, so the side count must be final before this call.
                ParameterPoint angle = new ParameterPoint(((PGPoint)inputs[0]).port);
                angle.value = new Complex(2 * Math.PI / getSideCount());
                tr.assignElements(new PGElement[] { p0, angle });
                tr.createElements(((PGPoint)p0).port);
            }
        } catch (Exception ex) {
            for (PGElement f1 : inputs)
                System.out.println("pgElement = " + f1);
            ex.printStackTrace();
        }
    }


    /**
     * Subclasses that override getSideCount or getStep never read these fields, so the setters
     * change nothing for them.
     */
    int sideCount = 5;
    public int getSideCount() {
        return sideCount;
    }

    int step = 1;
    public int getStep() {
        return step;
    }
    
    /**
     * Arrays already built by createElements and the helper's parameter keep the old count until
     * those methods run again.
     */
    public void setSideCount(int sideCount) {
        this.sideCount = sideCount;
    }

    public void setStep(int step) {
        this.step = step;
    }


    /**
     * create the elements of the construction tree.
     */
    @Override
    public PGElement[] createElements(AlgorithmPort a) {
        // The outputs hold n-1 vertex points followed by n edge lines, 2n-1 in all. For n = 5,
        // points take slots 0-3 and lines take 4-8, and vertex 0 needs no output because it is the
        // input point av2.
        outputs = new PGElement[2 * getSideCount() - 1];
        chainVecs = new Vec[getSideCount()];
        edgeVecs = new Vec[getSideCount()];
        vEdges = new ConstrainedLine[getSideCount()];

        for (int i = 0; i < getSideCount()-1; i++) {
            outputs[ i ] = new PGPoint(a);
            // Output point i is vertex i+1, which leaves chainVecs[0] null until recalc sets it.
            chainVecs[i+1] = ((PGPoint) outputs[i]).coords;
            outputs[i].algorithm = this;
        }

        for (int i = 0; i < getSideCount(); i++) {
            int j = i+getSideCount()-1;
            outputs[j] = new ConstrainedLine(a);
            edgeVecs[i] = ((ConstrainedLine)outputs[j]).coords;
            vEdges[i] = (ConstrainedLine) outputs[j];
            // Placeholders: recalc replaces start and end with vertex references and writes the
            // anchor in place.
            vEdges[i].anchor = new Vec(0,0,0);
            vEdges[i].start = new Vec(0,0,0);
            vEdges[i].end = new Vec(0,0,0);
            outputs[j].algorithm = this;
        }

        return outputs;
    }

    @Override
    public int classify(AlgorithmArgs a) {
        // More than two points gives 0, exactly one point gives 1, and any other count, zero or
        // two, gives 2.
        if (a.pointCount() > 2) return 0;
        if (a.pointCount() == 1) return 1;
        return 2;
    }

    @Override
    public void initFromArgs(AlgorithmArgs args) {
        // Depends on lineMode, so matches must have run on the same arguments first for the line
        // inputs to be read.
        if (isLineMode())
            assignElements(new PGElement[] { args.point(0), args.point(1), args.line(0), args.line(1) });
        else
            assignElements(new PGElement[] { args.point(0), args.point(1) });
    }

    /**
     * Accepts exactly two points with any number of lines. Only exactly two lines switch on line
     * mode; otherwise lineMode keeps its previous value.
     */
    @Override
    public boolean matches(AlgorithmArgs args) {
        // polygon mode by two lines and two points
        if (args.pointCount() == 2 && args.lineCount() == 2) {
            lineMode = true;
            return true;
        }

        // two points only
        return args.pointCount() == 2;
    }

/* rotation stuff */

    Vec da = new Vec(0,0,0);
    /**
     * Scratch vectors and matrices for computeRotation and computeTransform, reused across calls
     * rather than allocated each time.
     */
    Vec db = new Vec(0,0,0);
    Vec na = new Vec(0,0,0);
    Vec nb = new Vec(0,0,0);
    Vec da0 = new Vec(0,0,0);
    Vec da1 = new Vec(0,0,0);
    Vec na1 = new Vec(0,0,0);
    Vec nb1 = new Vec(0,0,0);
    Vec wn = new Vec(0,0,0);
    Vec b1 = new Vec(0,0,0);
    Vec b2 = new Vec(0,0,0);
    Vec v0 = new Vec(0,0,0);
    ConicMatrix transformP = new ConicMatrix();
    private Vec temp0V = new Vec(0,0,0);
    private ConicMatrix m0 = new ConicMatrix();
    public boolean ringFlag;

    /**
     * Computes into result the transformation given by the frame
     * (a0, a1, a2) and the unit point b0.
     */
    protected void computeTransform(Vec a0, Vec a1, Vec a2, Vec b0, ConicMatrix result) {

        // compute result = matrix to transform from (a0,a1,a2) to (e0,e1,e2)
        m0.setColumns(a0, a1, a2);
        result.setInverse(m0);

        // Expresses b0 in the new frame, then rescales by the inverse of the diagonal of those
        // coordinates. A zero coordinate, which occurs when b0 lies on the line through two frame
        // points, makes that diagonal singular.
        temp0V.assign(b0).transform(result);
        m0.setDiagonal(temp0V);
        m0.setInverse(m0);
        result.multiply(m0);

        result.normalize();
    }

    public void computeRotation(Vec rotAxis, ConicMatrix ialpha, ConicMatrix ibeta) {

        // Each call draws fresh random vectors. Crossing them with the axis line gives two points
        // da and db on the axis; wn is their normalized sum, and v0 comes from
        // geometry.perpendicular on the axis and wn.
        b1.randomize();
        b2.randomize();
        da.cross(rotAxis, b1).dehomogenize();
        db.cross(rotAxis, b2).dehomogenize();
        wn.assign(da).add(db).normalize();
        da1.assign(db);
        da0.assign(da);
        geometry.perpendicular(rotAxis, wn, v0);
        geometry.buildMatrix(wn, db, transformP);
        transformP.normalize();
        // The two points from intersectLine are used crosswise: frame R takes na with unit point
        // na1, and frame S takes na1 with unit point na.
        transformP.intersectLine(v0, na, na1);
        na.normalize();
        na1.normalize();
        nb.assign(na1);
        nb1.assign(na);
        computeTransform(da, db, na, nb, transformR);
        computeTransform(da0, da1, na1, nb1, transformS);

        // S is replaced by its inverse transpose before being composed with R, and ibeta is the
        // inverse of the composed ialpha.
        transformS.setInverse(transformS).transpose();
        // compose the transforms
        ialpha.assign(transformR);
        ialpha.normalize();
        ialpha.multiply(transformS).normalize();
        ibeta.setInverse(ialpha).normalize();

    }

    ConicMatrix transformR = new ConicMatrix();
    ConicMatrix transformS = new ConicMatrix();

    ConicMatrix transformT = new ConicMatrix();
    ConicMatrix transformU = new ConicMatrix();
    ConicMatrix transformV = new ConicMatrix();
    ConicMatrix transformW = new ConicMatrix();
    ConicMatrix transformX = new ConicMatrix();
    /**
     * The map from each vertex to the next, filled from the helper's matrix or by updateLines.
     */
    ConicMatrix transformY = new ConicMatrix();

    /**
     * Computes the rotation transformY from the two input lines.
     */
    public void updateLines() {
        // Each axis yields a matrix pair from new random draws. transformY is transformV
        // multiplied by transformT, so in line mode it is recomputed on every recalc.
        computeRotation(l0, transformT, transformU);
        computeRotation(l1, transformV, transformW);

        transformY.assign(transformV).multiply(transformT);
        transformY.normalize();
    }

}
