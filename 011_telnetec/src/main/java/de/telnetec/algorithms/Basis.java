/*
 * Builds a projective transformation from one to four user points, plus an optional trailing
 * Transform2 handle, and writes it into its Transform2 output. setParents decides how many points
 * there are and whether a handle is present. recalc first completes any missing frame points to a
 * unit square or parallelogram, then builds a matrix from the four points and one from the
 * geometry's reference frame, and combines them into transform and its inverse. createOutputs must
 * run before recalc, because transform and inverse are the output's own matrices. paintIcon draws
 * one marker per point parent.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.Fonts;
import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Transform2;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.ports.ElementConverter;
import de.telnetec.proguard.Load;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

@Load
public class Basis extends Algorithm
        implements Configurable {
    /**
     * After createOutputs these alias the output Transform2's matrix and inverseMatrix, so recalc
     * writes its result straight into the output element.
     */
    ConicMatrix transform;
    ConicMatrix inverse;
    /**
     * Frame points in the order origin, x point, corner, y point, matching the geometry frame
     * passed in recalc. Those not taken from inputs are fresh Vecs that recalc fills, so input
     * coordinates are only ever read.
     */
    Vec firstPoint;
    Vec secondPoint;
    Vec thirdPoint;
    Vec fourthPoint;
    public boolean highlighted;
    public static final int ZERO_POINTS = 0;
    public static final int ONE_POINT = 1;
    public static final int TWO_POINTS = 2;
    public static final int THREE_POINTS = 3;
    public static final int FOUR_POINTS = 4;
    /**
     * Counts point parents only, with a trailing Transform2 excluded. Its value (1 to 4) selects
     * which frame points recalc must construct.
     */
    public int pointCount = ZERO_POINTS;
    public Transform2 transformElement;
    public boolean hasTransformElement;

    public Basis() {
    }

    /**
     * frameMatrix is built from the four frame points. frameInverseMatrix is built from the
     * geometry's reference frame and then adjointed and transposed in recalc.
     */
    ConicMatrix frameMatrix = new ConicMatrix();
    ConicMatrix frameInverseMatrix = new ConicMatrix();
    Vec scratchFirst;
    Vec scratchSecond;
    Vec scratchThird;
    Vec scratchFourth;
    Vec scratchFifth;
    Vec scratchSixth;
    Vec scratchSeventh;
    Vec scratchEighth;
    Vec scratchNinth;

    // Computes the projective matrix that maps the standard frame onto the four given points.
    protected void buildFrame(Vec argA, Vec argB, Vec argC, Vec argD, ConicMatrix out) {
        // The three first points become the columns; their adjoint goes into out. If they are
        // collinear that matrix is singular and the frame is degenerate.
        tempMatrix.setColumns(argA, argB, argC);
        out.setAdjoint(tempMatrix);

        // The fourth point is mapped through out, and its coordinates are placed on a diagonal and
        // adjointed. Multiplying out by that rescales each column so the fourth point also
        // matches, not just the first three.
        thirdPointCopy.set(argD).transform(out);
        tempMatrix.setDiagonal(thirdPointCopy);
        tempMatrix.setAdjoint(tempMatrix);
        out.multiply(tempMatrix);
        out.normalize();
    }

    @Override
    public void recalc() {
        if (hasTransformElement) {
            computeFrameWithHandle();
        } else {
            computeFrameFromPoints();
        }

        // The frame points must be complete before this call, which is why the completion step
        // runs first.
        buildFrame(firstPoint, secondPoint, thirdPoint, fourthPoint, frameMatrix);
        buildFrame(geometry.getFrameOrigin(), geometry.getFrameXPoint(), geometry.getFrameCorner(), geometry.getFrameYPoint(), frameInverseMatrix);
        // Adjoint then transpose turns the reference-frame matrix into its inverse up to scale.
        // Scale is irrelevant in projective coordinates, and normalize keeps magnitudes bounded.
        frameInverseMatrix.setAdjoint(frameInverseMatrix).transpose();
        transform.set(frameMatrix);
        transform.normalize();
        transform.multiply(frameInverseMatrix).normalize();
        // With a handle, the handle's transform is applied to the composed matrix. The inverse is
        // therefore derived only after this step, so both stay consistent.
        if (hasTransformElement) {
            transformElement.apply(transform);
            transform.normalize();
        }
        inverse.setAdjoint(transform).transpose().normalize();
        ((Transform2) outputs[0]).update();
    }

    /**
     * Scratch vectors reused on every recalc. thirdPointCopy is used only inside buildFrame.
     */
    private Vec firstPointCopy = new Vec(0.0D, 0.0D, 0.0D);
    private Vec secondPointCopy = new Vec(0.0D, 0.0D, 0.0D);
    private Vec resultVector = new Vec(0.0D, 0.0D, 0.0D);
    private Vec fourthPointCopy = new Vec(0.0D, 0.0D, 0.0D);
    private Vec thirdPointCopy = new Vec(0.0D, 0.0D, 0.0D);
    private Vec tempA = new Vec(0.0D, 0.0D, 0.0D);
    private Vec tempB = new Vec(0.0D, 0.0D, 0.0D);
    private Vec tempC = new Vec(0.0D, 0.0D, 0.0D);
    private ConicMatrix tempMatrix = new ConicMatrix();

    /**
     * Same completion rules as computeFrameFromPoints, but carried out in the handle's pre-image:
     * known points are pulled back with applyInverse, the missing ones are built there, then
     * mapped forward with apply. The unit offsets and the right angle therefore hold before the
     * handle's transform, not in screen coordinates.
     */
    private void computeFrameWithHandle() {
        if (pointCount == 1) {
            firstPointCopy.set(firstPoint);
            transformElement.applyInverse(firstPointCopy);

            secondPointCopy.set(firstPointCopy).dehomogenize();
            secondPointCopy.xRe += 1.0D;
            fourthPointCopy.set(firstPointCopy).dehomogenize();
            fourthPointCopy.yRe -= 1.0D;


            tempA.set(firstPointCopy).dehomogenize();
            tempB.set(secondPointCopy).dehomogenize();
            tempC.set(fourthPointCopy).dehomogenize();
            // Parallelogram completion: corner = x point + y point − origin.
            resultVector.set(tempB).add(tempC).subtract(tempA);

            secondPoint.set(secondPointCopy);
            thirdPoint.set(resultVector);
            fourthPoint.set(fourthPointCopy);

            transformElement.apply(secondPoint);
            transformElement.apply(thirdPoint);
            transformElement.apply(fourthPoint);
        }
        if (pointCount == 2) {
            firstPointCopy.set(firstPoint);
            secondPointCopy.set(secondPoint);
            transformElement.applyInverse(firstPointCopy);
            transformElement.applyInverse(secondPointCopy);

            tempB.set(secondPointCopy).dehomogenize();
            // tempA ends as second − first, the direction of the x side.
            tempA.set(firstPointCopy).dehomogenize().subtract(tempB).scale(-1.0D);

            // Rotates the x side a quarter turn (x, y) → (y, −x) and gives it z = 0, so it is a
            // direction. Adding the dehomogenized first point turns it into the y point.
            fourthPointCopy.xRe = tempA.yRe;
            fourthPointCopy.xIm = tempA.yIm;
            fourthPointCopy.yRe = (-tempA.xRe);
            fourthPointCopy.yIm = (-tempA.xIm);
            fourthPointCopy.zRe = 0.0D;
            fourthPointCopy.zIm = 0.0D;

            tempA.set(firstPointCopy).dehomogenize();
            fourthPointCopy.add(tempA);

            tempB.set(secondPointCopy).dehomogenize();
            tempC.set(fourthPointCopy).dehomogenize();
            resultVector.set(tempB).add(tempC).subtract(tempA);
            thirdPoint.set(resultVector);
            fourthPoint.set(fourthPointCopy);

            transformElement.apply(thirdPoint);
            transformElement.apply(fourthPoint);
        }
        if (pointCount == 3) {
            firstPointCopy.set(firstPoint);
            secondPointCopy.set(secondPoint);
            fourthPointCopy.set(fourthPoint);

            transformElement.applyInverse(firstPointCopy);
            transformElement.applyInverse(secondPointCopy);
            transformElement.applyInverse(fourthPointCopy);

            tempA.set(firstPointCopy).dehomogenize();
            tempB.set(secondPointCopy).dehomogenize();
            tempC.set(fourthPointCopy).dehomogenize();
            resultVector.set(tempB).add(tempC).subtract(tempA);

            thirdPoint.set(resultVector);
            transformElement.apply(thirdPoint);
        }
    }

    /**
     * Fills the frame points the user did not give. One point gets a unit square, two points get a
     * square on the segment, three points get a parallelogram. With four points nothing is built.
     */
    private void computeFrameFromPoints() {
        if (pointCount == 1) {
            // Example: first (2,3) gives x point (3,3), y point (2,2), and corner
            // (3,3)+(2,2)−(2,3) = (3,2).
            secondPoint.set(firstPoint).dehomogenize();
            secondPoint.xRe += 1.0D;
            fourthPoint.set(firstPoint).dehomogenize();
            fourthPoint.yRe -= 1.0D;

            tempA.set(firstPoint).dehomogenize();
            tempB.set(secondPoint).dehomogenize();
            tempC.set(fourthPoint).dehomogenize();
            thirdPoint.set(tempB).add(tempC).subtract(tempA);
        }
        if (pointCount == 2) {
            tempB.set(secondPoint).dehomogenize();
            // Example: first (0,0), second (2,1) gives side (2,1). The y point is (1,−2) and the
            // corner is (2,1)+(1,−2)−(0,0) = (3,−1). With one point the side is (1,0), which
            // yields the same y offset (0,−1).
            tempA.set(firstPoint).dehomogenize().subtract(tempB).scale(-1.0D);

            fourthPoint.xRe = tempA.yRe;
            fourthPoint.xIm = tempA.yIm;
            fourthPoint.yRe = (-tempA.xRe);
            fourthPoint.yIm = (-tempA.xIm);
            fourthPoint.zRe = 0.0D;
            fourthPoint.zIm = 0.0D;

            tempA.set(firstPoint).dehomogenize();
            fourthPoint.add(tempA);

            tempB.set(secondPoint).dehomogenize();
            tempC.set(fourthPoint).dehomogenize();
            thirdPoint.set(tempB).add(tempC).subtract(tempA);
        }
        // Here the inputs are origin, x point and y point (see setParents), so only the corner is
        // derived.
        if (pointCount == 3) {
            tempA.set(firstPoint).dehomogenize();
            tempB.set(secondPoint).dehomogenize();
            tempC.set(fourthPoint).dehomogenize();
            thirdPoint.set(tempB).add(tempC).subtract(tempA);
        }
    }

    @Override
    public void setParents(PGElement[] parents) {
        for (int i = 0; i < parents.length; i++) {
            PGElement element = parents[i];
            System.out.println("element = " + element);
        }

        super.setParents(parents);
        // A trailing Transform2 is taken as the handle and removed from the count. Its position in
        // inputs equals the reduced count.
        this.pointCount = parents.length;
        if ((this.pointCount>0) && ((parents[this.pointCount - 1] instanceof Transform2))) {
            this.hasTransformElement = true;
            this.pointCount -= 1;
            this.transformElement = ((Transform2) this.inputs[this.pointCount]);
        }

        // Fresh vectors are made first, so every frame point not bound to an input below is
        // private storage that recalc may overwrite.
        this.firstPoint = new Vec(0.0D, 0.0D, 0.0D);
        this.secondPoint = new Vec(0.0D, 0.0D, 0.0D);
        this.thirdPoint = new Vec(0.0D, 0.0D, 0.0D);
        this.fourthPoint = new Vec(0.0D, 0.0D, 0.0D);

        if (this.pointCount>0) {
            this.firstPoint = ((PGPoint) this.inputs[0]).coords;
        }
        if (this.pointCount>1) {
            this.secondPoint = ((PGPoint) this.inputs[1]).coords;
        }
        // With three points the third input is the y point. With four it is the corner and the
        // fourth input is the y point, so the input order differs between the two cases.
        if (this.pointCount == 3) {
            this.fourthPoint = ((PGPoint) this.inputs[2]).coords;
        }
        if (this.pointCount>3) {
            this.thirdPoint = ((PGPoint) this.inputs[2]).coords;
            this.fourthPoint = ((PGPoint) this.inputs[3]).coords;
        }
    }

    /**
     * Returns the count plus one while fewer than five points are present, else 0.
     */
    public int getNextPointIndex(AlgorithmArgs args) {
        if (args.getPointCount() < 5) {
            return args.getPointCount() + 1;
        }
        return 0;
    }

    @Override
    public PGElement[] createOutputs(AlgorithmPort port) {
        // Only one output exists; its matrices are captured here for recalc.
        this.outputs = new PGElement[]{new Transform2(port)};
        this.transform = ((Transform2) this.outputs[0]).matrix;
        this.inverse = ((Transform2) this.outputs[0]).inverseMatrix;
        this.outputs[0].algorithm = this;
        return this.outputs;
    }

    public void initFromInput(AlgorithmArgs args) {
        this.pointCount = args.getPointCount();

        // Any transform in the arguments makes it the last parent, where setParents looks for it.
        // A point count outside 1 to 4 leaves the parents unset.
        if (args.getTransformCount() > 0) {
            this.hasTransformElement = true;
        }
        if (!this.hasTransformElement) {
            switch (this.pointCount) {
                case 1:
                    setParents(new PGElement[]{args.getPoint(0)});
                    break;
                case 2:
                    setParents(new PGElement[]{args.getPoint(0), args.getPoint(1)});
                    break;
                case 3:
                    setParents(new PGElement[]{args.getPoint(0), args.getPoint(1), args.getPoint(2)});
                    break;
                case 4:
                    setParents(new PGElement[]{args.getPoint(0), args.getPoint(1), args.getPoint(2), args.getPoint(3)});
                    break;
            }
        } else {
            switch (this.pointCount) {
                case 1:
                    setParents(new PGElement[]{args.getPoint(0), args.getTransform(0)});
                    break;
                case 2:
                    setParents(new PGElement[]{args.getPoint(0), args.getPoint(1), args.getTransform(0)});
                    break;
                case 3:
                    setParents(new PGElement[]{args.getPoint(0), args.getPoint(1), args.getPoint(2), args.getTransform(0)});
                    break;
                case 4:
                    setParents(new PGElement[]{args.getPoint(0), args.getPoint(1), args.getPoint(2), args.getPoint(3), args.getTransform(0)});
            }
        }
    }

    public boolean acceptsMorePoints(AlgorithmArgs args) {
        return args.getPointCount() < 5;
    }

    /**
     * A null point draws nothing. The radius comes from appearance size (default 2, capped at 4),
     * the outline alpha is at least 0.1, and the name is drawn just below the marker.
     */
    private void drawPointMarker(int x, int y, PGPoint p, ElementConverter tc, Graphics g) {
        if (p == null) {
            return;
        }
        Font f = g.getFont();
        int r = p.appearance == null ? 2 : (int) p.appearance.size;
        if (r > 4) {
            r = 4;
        }
        int rx = x - r;
        int ry = y - r;
        int rr = 2 * r;
        g.setColor(p.getColor());
        g.fillOval(rx, ry, rr, rr);
        g.setColor(tc.palette.getOutlineColor(p.appearance == null ? 0.1D : Math.max(p.appearance.getAlpha(), 0.1D)));
        g.drawOval(rx, ry, rr, rr);

        g.setFont(Fonts.labelFont);
        g.setColor(tc.palette.getTextColor());
        g.drawString(p.name, x - 6, y + 14);
        // Restores the caller's font so later drawing is unaffected.
        g.setFont(f);
    }

    private void drawSelectionBox(int x, int y, ElementConverter tc, Graphics g) {
        g.setColor(tc.palette.getFillColor(0.5D));
        g.setColor(Color.yellow);
        g.drawRect(x + 1, y + 1, 48, 28);
        g.drawRect(x, y, 50, 30);
    }

    @Override
    public void paintIcon(Graphics g, int x, int y, ElementConverter tc) {
        // The highlight box is drawn before the markers so they paint over it.
        g.setColor(tc.palette.getFillColor(0.8D));
        if (getHighlighted()) {
            drawSelectionBox(x, y, tc, g);
        }
        // Markers sit 11 pixels apart inside the 50-by-30 icon box, one per point parent, at most
        // four.
        if (this.pointCount >= 1) {
            drawPointMarker(x + 8, y + 10, (PGPoint) this.inputs[0], tc, g);
        }
        if (this.pointCount >= 2) {
            drawPointMarker(x + 19, y + 10, (PGPoint) this.inputs[1], tc, g);
        }
        if (this.pointCount >= 3) {
            drawPointMarker(x + 30, y + 10, (PGPoint) this.inputs[2], tc, g);
        }
        if (this.pointCount >= 4) {
            drawPointMarker(x + 41, y + 10, (PGPoint) this.inputs[3], tc, g);
        }
    }

    public boolean getHighlighted() {
        return this.highlighted;
    }

    public void setHighlighted(boolean value) {
        this.highlighted = value;
    }
}
