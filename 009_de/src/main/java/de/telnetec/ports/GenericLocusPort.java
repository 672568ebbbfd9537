/*
 * Traces a locus on screen by repeatedly stepping the locus algorithm's parameter, mapping each
 * resulting position to screen coordinates and storing it in fixed 1000-slot arrays. The stored
 * points are then drawn as polyline pieces, or, when the element draws copies, as stamped copies
 * of the target element's port. update and onShow pick a computation by draw mode and wrap it in
 * the static Construction.committing flag, so an update reached during tracing skips
 * recomputation. During full-quality tracing the step size adapts to how sharply the trace bends.
 * The quick modes instead rescale maxStep between runs so the point count moves toward the
 * element's target count.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.Evolute;
import de.telnetec.algorithms.Locus;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.GeometryModel;
import de.telnetec.geometry.LocusElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.math.Location;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;
import org.apache.log4j.Logger;

public abstract class GenericLocusPort extends ElementPort3 {

    private static final Logger LOG = Logger.getLogger("de.telnetec.ports.GenericLocus");
    /**
     * Screen coordinates of traced points; slots holding 10000.0 are sentinels that force a break
     * in the drawn trace.
     */
    protected double[] xs, ys;
    /**
     * Integer and double copies of the piece of trace currently being drawn; drawTrace refills
     * them from index 0 after every break.
     */
    protected int[] ixs, iys;
    protected double[] clipXs, clipYs;
    /**
     * Stamped copies of the target element's port, one per quick step, created lazily in addPoint
     * and reused by later runs.
     */
    protected ElementPort3[] childPorts;
    /**
     * Number of points drawn and hit-tested; set from storedCount after each pass and capped at
     * 1000.
     */
    protected int pointCount;
    /**
     * Next free slot in xs/ys, or in childPorts, while tracing.
     */
    protected int storedCount;

    protected Vec secondVec = new Vec();
    protected Vec firstVec = new Vec();
    protected Vec currentVec = new Vec();

    protected Location farPoint = new Location();
    protected Location lastLoc = new Location();
    protected Location prevLoc = new Location();
    Location curLoc = new Location();
    Location nextLoc = new Location();
    protected Locus locus;

    int width;
    int height;
    int halfWidth, halfHeight;
    int lastResult, resultA, resultB;
    /**
     * Current signed parameter step passed to the locus; its sign selects the tracing direction
     * and adjustStep rescales it.
     */
    double step3;
    double maxDistSq;
    double halfDiagSq;
    boolean committing = false;
    boolean quickMode = false;
    boolean mirrored = false;

    double farThreshold;
    double maxCurvature;
    double minCurvature;
    double sharpThreshold;
    double growFactor;
    double shrinkFactor;
    /**
     * Upper bound for the step; the quick modes rescale it between runs, and adjustStep caps step3
     * at a quarter of it.
     */
    double maxStep = 0.02;

    /**
     * Squared pixel distance above which two neighbouring points are not joined, taken from
     * maxPointDistance when drawing.
     */
    int pointLimit;
    ElementPort3 template;
    PGElement targetElement;
    boolean frameDirty = false;

    public Vector listeners = new Vector();

    protected Vec scratchVec = new Vec();

    /**
     * Allocates the fixed 1000-slot buffers and builds a template port for the locus's target
     * element, which computeStepsQuick updates and addPoint copies; the element's algorithm must
     * be a Locus, or the casts fail.
     */
    public GenericLocusPort(PGElement incoming, ViewPort cc) {
        super(incoming, cc);
        pointCount = 0;

        xs = new double[1000];
        ys = new double[1000];
        ixs = new int[1000];
        iys = new int[1000];
        clipXs = new double[1000];
        clipYs = new double[1000];

        childPorts = new ElementPort3[1000];
        locus = (Locus) this.element.algorithm;

        targetElement = ((Locus) incoming.algorithm).targetElement;
        template = context.createView(targetElement);
    }

    public int getHandleCount() {
        return 1;
    }

    /**
     * Recomputes at extra quality (step 0.0001, up to 5000 steps) only when no other computation
     * is running and either the moving point differs from Construction.lastLocusElement or the
     * element reports that it needs an update.
     */
    public void onShow() {
        if (!Construction.committing
                && (Construction.lastLocusElement != locus.movingPoint
                || ((LocusElement) element).needsUpdate())) {
            Construction.committing = true;
            quickMode = false;
            computeLocus(true);
            Construction.committing = false;
        }
    }

    public void drawChildren(Graphics2D g) {
        for (int i = 0; i < pointCount; i++) {
            ElementPort3 elemental = childPorts[i];
            if (elemental != null) {
                elemental.drawMain(g);
            }
        }
    }

    /**
     * Works like drawMain, except that pieces are drawn from the double buffers through
     * drawFilledScaled; when the tracer-colour preference is set, the traced point's trace colour
     * replaces the faded base colour.
     */
    public void drawHighlight(Graphics2D g) {
        if (!isLargeEnough()) {
            return;
        }
        if (((LocusElement) element).drawsCopies()) {
            drawChildren(g);
            return;
        }
        Color high;
        if (Preferences.getBoolean("cinderella.loci.useTracerColor")) {
            LOG.debug("lcft");
            high = ((Locus) element.algorithm).tracedPoint.getTraceColor(getStyle(),
                    context.getDrawer());
        } else {
            high = getFadedBase();
        }
        drawTrace(g, 1, 0, 0, getFallbackColor(), high, true);
    }

    /**
     * Skips views that are too small, draws stamped copies when the element asks for them, and
     * otherwise draws the trace from the integer buffers.
     */
    public void drawMain(Graphics2D g) {
        if (!isLargeEnough()) {
            return;
        }
        if (((LocusElement) element).drawsCopies()) {
            drawChildren(g);
            return;
        }
        Color darkerLine;
        if (Preferences.getBoolean("cinderella.loci.useTracerColor")) {
            LOG.debug("lcft");
            darkerLine = ((Locus) element.algorithm).tracedPoint.getTraceColor(getStyle(),
                    context.getDrawer());
        } else {
            darkerLine = getFadedBase();
        }
        drawTrace(g, 1, 0, 0, getFallbackColor(), darkerLine, false);
    }

    /**
     * Scales the stored points by bloatPixels and shifts them by bloatOuter horizontally and by
     * blend vertically; in quickMode, or with at most three points, it draws markers and
     * interpolated curves, and otherwise it joins neighbours into polyline pieces.
     */
    public void drawTrace(Graphics2D g, int bloatPixels, int bloatOuter,
            int blend, Color usefillColor, Color usedarkerLine, boolean drawPost) {
        pointLimit = maxPointDistance();
        if (quickMode || pointCount <= 3) {
            // Line-like elements get an extra 6-pixel ring in the fill colour under each 4-pixel
            // marker.
            if (isLineLike()) {
                g.setColor(usefillColor);
                for (int i = 0; i < pointCount; i++) {
                    g.drawOval((int) xs[i] * bloatPixels + bloatOuter - 3,
                            (int) ys[i] * bloatPixels + blend - 3, 6, 6);
                }
            }
            g.setColor(usedarkerLine);
            for (int i = 0; i < pointCount; i++) {
                g
                        .drawOval((int) xs[i] * bloatPixels + bloatOuter - 2,
                                (int) ys[i] * bloatPixels + blend - 2, 4, 4);
                // Each curve runs through the four consecutive points ending at i, with indices
                // wrapping modulo pointCount, so the first curves borrow points from the end of
                // the list; for pointCount 3 and i 0 the points are 0, 1, 2, 0.
                drawBezierSegment(xs[(i + pointCount - 3) % pointCount]
                        * bloatPixels + bloatOuter, ys[(i + pointCount - 3)
                        % pointCount]
                        * bloatPixels + blend, xs[(i + pointCount - 2)
                        % pointCount]
                        * bloatPixels + bloatOuter, ys[(i + pointCount - 2)
                        % pointCount]
                        * bloatPixels + blend, xs[(i + pointCount - 1)
                        % pointCount]
                        * bloatPixels + bloatOuter, ys[(i + pointCount - 1)
                        % pointCount]
                        * bloatPixels + blend, xs[(i + pointCount - 0)
                        % pointCount]
                        * bloatPixels + bloatOuter, ys[(i + pointCount - 0)
                        % pointCount]
                        * bloatPixels + blend, g);
            }
            return;
        }
        // the trace is drawn in pieces, split wherever two neighbouring points are not joined
        int cs = 0;
        int i = 0;
        double lastX = xs[0] * bloatPixels + bloatOuter;
        double lastY = ys[0] * bloatPixels + blend;
        while (true) {
            // Once i passes pointCount, the last open piece is flushed.
            if (i > pointCount) {
                if (drawPost) {
                    drawFilledScaled(g, usefillColor, usedarkerLine, clipXs, clipYs,
                            cs, element.appearance.radius);
                } else {
                    drawFilled(g, usefillColor, usedarkerLine, ixs, iys,
                            cs, element.appearance.radius);
                }
                return;
            }
            // Appends the previous point to the current piece before the next point is examined.
            clipXs[cs] = lastX;
            ixs[cs] = (int) lastX;
            clipYs[cs] = lastY;
            iys[cs] = (int) lastY;
            double prevX = lastX;
            double prevY = lastY;
            i++;
            cs++;
            lastX = xs[i] * bloatPixels + bloatOuter;
            lastY = ys[i] * bloatPixels + blend;
            // A jump that is too long, or a segment spanning the whole view, ends the piece: only
            // the points gathered so far are drawn, and the new point starts the next piece. A
            // point at 100,100 next to a 10000.0 sentinel has a squared distance of about 1.96e8,
            // far above the default 1000000.
            if (!isOnScreen(prevX, prevY, lastX, lastY)) {
                if (drawPost) {
                    drawFilledScaled(g, usefillColor, usedarkerLine, clipXs, clipYs,
                            cs, element.appearance.radius);
                } else {
                    drawFilled(g, usefillColor, usedarkerLine, ixs, iys,
                            cs, element.appearance.radius);
                }
                cs = 0;
            }
        }
    }

    /**
     * Evaluates the cubic Lagrange polynomial through the four points at parameters 0, 1, 2 and 3,
     * and plots single pixels for t from 1 to below 2, which is the stretch between the second and
     * third point; at t = 1 only the cx term survives (1*(-1)*(-2)/2 = 1), so the curve passes
     * exactly through that point.
     */
    void drawBezierSegment(double sx, double sy, double cx, double cy,
            double dx, double dy, double ex, double ey, Graphics g) {
        for (double t = 1; t < 2; t += 0.1) {
            double t0 = t;
            double t1 = t - 1;
            double t2 = t - 2;
            double t3 = t - 3;
            double x = sx * t1 * t2 * t3 / -6 + cx * t0 * t2 * t3 / 2 + dx
                    * t0 * t1 * t3 / -2 + ex * t0 * t1 * t2 / 6;
            double y = sy * t1 * t2 * t3 / -6 + cy * t0 * t2 * t3 / 2 + dy
                    * t0 * t1 * t3 / -2 + ey * t0 * t1 * t2 / 6;
            g.drawLine((int) x, (int) y, (int) x, (int) y);
        }
    }

    /**
     * Squared pixel distance used as the break limit, here 1000 pixels squared; an override can
     * change it.
     */
    public int maxPointDistance() {
        return 1000000;
    }

    // rejects jumps that are too long and segments reaching across the whole view
    private boolean isOnScreen(double lastX, double lastY, double nextX,
            double nextY) {
        // Compares squared distance with the squared limit, so no square root is needed.
        if (((lastX - nextX) * (lastX - nextX)) + ((lastY - nextY) * (lastY - nextY)) > pointLimit) {
            return false;
        }
        // Once both coordinate pairs are ordered, a segment is rejected only if it runs from left
        // of 0 to right of the view width, or from above 0 to below the view height.
        if (lastX > nextX) {
            double swap = lastX;
            lastX = nextX;
            nextX = swap;
        }
        if (lastY > nextY) {
            double swap = lastY;
            lastY = nextY;
            nextY = swap;
        }
        if (lastX < 0.0 && nextX > context.getWidth()
                || lastY < 0.0 && nextY > context.getHeight()) {
            return false;
        }
        return true;
    }

    public boolean hitTestChildren(int x, int y) {
        for (int i = 0; i < pointCount; i++) {
            if (childPorts[i] != null && childPorts[i].containsPoint(x, y)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsPoint(int x, int y) {
        return hitAny(x, y);
    }

    /**
     * Returns true when (x, r) lies within 6 pixels of any stored segment; when the element draws
     * copies, each copy is asked instead.
     */
    public boolean hitAny(int x, int r) {
        if (((LocusElement) element).drawsCopies()) {
            return hitTestChildren(x, r);
        }
        int pointLimit = maxPointDistance();
        for (int i = 0; i < pointCount - 1; i++) {
            int x0 = (int) xs[i];
            int y0 = (int) ys[i];
            int x1 = (int) xs[i + 1];
            int y1 = (int) ys[i + 1];
            long dx = x1 - x0;
            long dy = y1 - y0;
            long dd = dx * dx + dy * dy;
            // Zero-length segments would divide by zero, and overlong ones are trace breaks, so
            // both are skipped.
            if (dd == 0 || dd >= pointLimit) {
                continue;
            }
            // d is the cross product of the segment with the vector to the point, so d*d/dd is the
            // squared distance to the segment's line; for segment (0,0)-(10,0) and point (5,3), d
            // = 30, dd = 100, and 900/100 = 9 < 36, which is a hit.
            int d = x0 * y1 - x1 * y0 + x1 * r - x * y1 + x * y0 - x0 * r;
            // The bounding-box test, widened by 6 pixels, stops points on the line's extension
            // beyond the segment's ends from matching.
            if ((long) d * d / dd < 6 * 6
                    && (r > (y0 < y1 ? y0 : y1) - 6
                    && r < (y0 < y1 ? y1 : y0) + 6
                    && x > (x0 < x1 ? x0 : x1) - 6 && x < (x0 < x1 ? x1
                    : x0) + 6)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Traces up to steps parameter steps from the locus's start, storing each snapped screen
     * point. It stops early when advanceTrace or a sample in advancePoint returns non-zero, and it
     * ends trace mode whether or not it was active.
     */
    void computeSteps(int steps) {
        Graphics g;
        width = context.getWidth();
        height = context.getHeight();
        halfWidth = context.getWidth() / 2;
        halfHeight = context.getHeight() / 2;
        halfDiagSq = halfWidth * halfWidth + halfHeight * halfHeight;
        maxDistSq = halfDiagSq;
        int cntr = 0;
        farPoint.set(10000.0, 10000.0);

        // Tracing runs only for drawable elements that are visible or whose view is active, and
        // only when startTraceAt does not return 1.
        active = super.element.drawable
                && (((PGElement) super.element).visible || context.active);
        active = active && locus.startTraceAt(currentVec) != 1;
        if (active) {
            g = context.getGraphics();
            if (!quickMode) {
                Construction.graphics = g;
            }
            // The first two points fill prevLoc and curLoc, so adjustStep has three points to
            // compare from the first loop pass onward.
            advancePoint(prevLoc, step3);
            storePoint(prevLoc);
            locus.advanceTrace(step3, currentVec);
            advancePoint(curLoc, step3);
            storePoint(curLoc);

            lastResult = 0;
            resultA = 0;
            resultB = 0;
            for (; ((lastResult == 0 && resultA == 0 && resultB == 0)) && cntr < steps; cntr++) {
                // progress marker along the top edge of the view
                if (g != null && !quickMode) {
                    Construction.markerX = cntr;
                    g.setColor(Color.blue);
                    g.drawLine(cntr, 0, cntr, 5);
                }

                // The loop condition checks this result only after the pass stores its point, so
                // the point of the step that ends tracing is still kept.
                lastResult = locus.advanceTrace(step3, currentVec);

                advancePoint(nextLoc, step3);
                // Only adjust the step size during higher quality
                if (!quickMode) {
                    adjustStep();
                }

                storePoint(nextLoc);

                // Shifts the three-point window forward for the next curvature estimate.
                prevLoc.copyFrom(curLoc);
                curLoc.copyFrom(nextLoc);
            }
            // Counts every point stored in the current run, including earlier passes and
            // sentinels.
            pointCount = Math.min(storedCount, 1000);
            if (g != null) {
                if (!quickMode) {
                    // Erases the progress marker by painting the top 6-pixel band in the
                    // background colour.
                    g.setColor(context.renderer.getBackgroundColor());
                    g.fillRect(0, 0, width, 6);
                }
                g.dispose();
            }
        }
        // Reset unconditionally, including after runs that never set it.
        Construction.graphics = null;
        locus.endTraceMode();
    }

    /**
     * Quick variant used for stamped copies: each step moves the locus toward its target,
     * refreshes the template port and stores one copy through addPoint; no screen points or
     * curvature control are involved.
     */
    void computeStepsQuick(int steps) {
        active = super.element.drawable
                && (((PGElement) super.element).visible || context.active);
        active = active && locus.startTrace() != 1;

        if (active) {
            lastResult = 0;

            for (int cntr = 0; lastResult == 0 && cntr < steps; cntr++) {
                lastResult = locus.advanceToTarget(step3);
                template.update();
                addPoint();
            }

            pointCount = Math.min(storedCount, 1000);
        }
        locus.endTraceMode();
    }

    public void updateLocusFrame() {
    }

    /**
     * Elements that draw copies always take the quick adaptive path. Otherwise, draw mode 0
     * recomputes at normal quality only when needed, mode 1 runs one quick forward pass, mode 3
     * defers to updateLocusFrame, and other modes do nothing.
     */
    public void update() {
        boolean zoomed = false;
        if (element != null) {
            zoomed = ((LocusElement) element).drawsCopies();
        }

        if (zoomed) {
            quickMode = true;
            if (!Construction.committing) {
                Construction.committing = true;
                computeLocusAdaptive();
                Construction.committing = false;
            }
        } else {
            switch (context.drawMode.mode) {
                case 0:
                    if (!Construction.committing
                            && (Construction.lastLocusElement != locus.movingPoint || ((LocusElement) element)
                            .needsUpdate())) {
                        Construction.committing = true;
                        quickMode = false;
                        computeLocus(false);
                        Construction.committing = false;
                    }
                    break;
                case 1:
                    quickMode = true;
                    if (!Construction.committing) {
                        Construction.committing = true;
                        computeLocusForward();
                        Construction.committing = false;
                    }
                    break;
                case 3:
                    quickMode = false;
                    updateLocusFrame();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Forwards animation steps only in draw mode 0.
     */
    void setAnimStep(int step) {
        if (context.drawMode.mode == 0) {
            super.setAnimStep(step);
        }
    }

    /**
     * Traces up to 990 steps in each direction with step 0.02, separating the two passes with a
     * 10000.0 sentinel and ending with another sentinel that storedCount does not include.
     */
    private void computeDefaultLocus() {
        pointCount = 0;
        storedCount = 0;

        step3 = 0.02;
        computeSteps(990);

        // The sentinel lies far off screen, so drawTrace and hitAny treat the gap around it as a
        // break.
        xs[storedCount] = 10000.0;
        ys[storedCount] = 10000.0;
        storedCount++;

        step3 = -0.02;
        computeSteps(990);
        xs[storedCount] = 10000.0;
        ys[storedCount] = 10000.0;
    }

    /**
     * Quick two-direction pass for segment pivots; afterwards maxStep is scaled by pointCount over
     * the target count, so 200 copies against a target of 100 double it.
     */
    private void computeLocusScaled() {
        pointCount = 0;
        storedCount = 0;

        step3 = maxStep;
        computeStepsQuick(990);

        step3 = -maxStep;
        computeStepsQuick(990);
        if (active) {
            double m = (double) pointCount
                    / ((LocusElement) super.element).getTargetPointCount();
            maxStep *= m;
        }
    }

    /**
     * Single low-quality pass with step maxStep (both directions for segment pivots), followed by
     * the same proportional rescaling of maxStep.
     */
    public void computeLocusForward() {
        setLowQualityParams();
        // Segment pivots are traced in both directions
        if (locus.pivot instanceof SegmentElement) {
            computeDefaultLocus();
            return;
        }

        pointCount = 0;
        storedCount = 0;
        step3 = maxStep;
        computeSteps(990);
        if (active) {
            double m = (double) pointCount
                    / ((LocusElement) super.element).getTargetPointCount();
            maxStep *= m;
        }
    }

    /**
     * maxStep changes by a factor of 1.2 only when pointCount falls outside a band of 5 around the
     * target; with a target of 100, 90 copies shrink maxStep from 0.02 to about 0.0167, giving
     * more points next time.
     */
    public void computeLocusAdaptive() {

        setLowQualityParams();
        // Segment pivots are traced in both directions
        if (locus.pivot instanceof SegmentElement) {
            computeLocusScaled();
            return;
        }

        pointCount = 0;
        storedCount = 0;
        step3 = maxStep;
        computeStepsQuick(990);
        if (active) {
            if (pointCount < ((LocusElement) super.element).getTargetPointCount() - 5) {
                maxStep = maxStep / 1.2;
            }
            if (pointCount > ((LocusElement) super.element).getTargetPointCount() + 5) {
                maxStep = maxStep * 1.2;
            }
        }
    }

    /**
     * Full trace with step 0.0001 and up to 5000 steps at extra quality, otherwise 0.001 and 990
     * steps; adjustStep may then change the step during tracing.
     */
    public void computeLocus(boolean extraQuality) {
        if (extraQuality) {
            setHighQualityParams();
        } else {
            setLowQualityParams();
        }
        pointCount = 0;
        storedCount = 0;
        step3 = extraQuality ? 0.0001 : 0.001;

        computeSteps(extraQuality ? 5000 : 990);
        // Segment pivots get a sentinel, a backward pass and a closing sentinel, each written into
        // both the double and the integer arrays.
        if (locus.pivot instanceof SegmentElement) {
            ixs[storedCount] = (int) (xs[storedCount] = 10000.0);
            iys[storedCount] = (int) (ys[storedCount] = 10000.0);
            storedCount++;
            step3 = extraQuality ? -0.0001 : -0.001;
            computeSteps(extraQuality ? 5000 : 990);
            ixs[storedCount] = (int) (xs[storedCount] = 10000.0);
            iys[storedCount] = (int) (ys[storedCount] = 10000.0);
        } else {
            // For other pivots, the last stored point is dropped from both counts.
            storedCount--;
            pointCount--;
        }
    }

    /**
     * Maps the locus's current vector to screen position l. For Evolute algorithms it first takes
     * two tiny samples, advances by step/100 and combines the results into currentVec; when
     * mirrored it mirrors currentVec. resultA and resultB are reset on entry, so only this call's
     * samples can end the loop in computeSteps.
     */
    void advancePoint(Location l, double step) {
        resultA = 0;
        resultB = 0;
        if (element.algorithm instanceof Evolute) {
            resultA = locus.advanceTrace(0.000001, firstVec);
            resultB = locus.advanceTrace(0.000001, secondVec);
            locus.advanceTrace(step / 100, firstVec);
            GeometryModel.euclidean.combine(currentVec, firstVec,
                    secondVec, scratchVec);
            currentVec.copyFrom(scratchVec);
        }
        if (mirrored) {
            resultA = locus.advanceTrace(0.000001, firstVec);
            currentVec.mirror(firstVec);
        }
        context.layoutManager.snapTo(currentVec, l);
    }

    // store a Location k in the current storage array

    void storePoint(Location k) {
        // Stops at 997 so callers still have slots for the sentinels they write after a pass.
        if (storedCount < 997) {
            xs[storedCount] = k.getX();
            ys[storedCount] = k.getY();
            storedCount++;
        }
    }

    /**
     * Refreshes, or lazily creates, the copy at slot storedCount and styles it either from the
     * target element (keeping this element's level, size and radius) or from this element. It then
     * updates the copy and advances storedCount; nothing happens once all 1000 slots are used.
     */
    void addPoint() {
        if (storedCount >= childPorts.length) {
            return;
        }
        if (childPorts[storedCount] == null) {
            childPorts[storedCount] = template.spawnCopy();

            childPorts[storedCount].setStyleOverride(new Style());
        }

        if (((LocusElement) super.element).copyTargetStyle) {
            ((LocusElement) super.element).copyState.set(2);
            childPorts[storedCount].getStyle().copyFrom(
                    targetElement.getAppearance());
            childPorts[storedCount].getStyle().setLevel(
                    super.element.getAppearance().getLevel());
            childPorts[storedCount].getStyle().setSize(
                    super.element.getAppearance().getSize());
            childPorts[storedCount].getStyle().setRadius(
                    super.element.getAppearance().getRadius());
        } else {
            childPorts[storedCount].getStyle().copyFrom(
                    super.element.getAppearance());
        }

        childPorts[storedCount].setCurrentElement(super.element);
        childPorts[storedCount].selected = true;
        childPorts[storedCount].update();
        storedCount++;

    }

    /**
     * Low-quality thresholds for adjustStep; mirrored traces use curvature bounds ten times
     * smaller and grow by 1.5 and shrink by 4 instead of 1.7 and 3.7.
     */
    void setLowQualityParams() {
        if (mirrored) {
            farThreshold = 100;
            maxCurvature = 1;
            minCurvature = 0.1;
            sharpThreshold = 10;
            growFactor = 1.5;
            shrinkFactor = 4;
        } else {
            farThreshold = 100;
            maxCurvature = 10;
            minCurvature = 1;
            sharpThreshold = 10;
            growFactor = 1.7;
            shrinkFactor = 3.7;
        }
    }

    /**
     * The high-quality values are the same whether mirrored or not.
     */
    void setHighQualityParams() {
        if (mirrored) {
            farThreshold = 10;
            maxCurvature = 0.01;
            minCurvature = 0.001;
            sharpThreshold = 10;
            growFactor = 1.5;
            shrinkFactor = 4;
        } else {
            farThreshold = 10;
            maxCurvature = 0.01;
            minCurvature = 0.001;
            sharpThreshold = 10;
            growFactor = 1.5;
            shrinkFactor = 4;
        }
    }

    /**
     * Only points within 150 pixels of the view adapt the step, so stretches far off screen keep
     * their step size.
     */
    void adjustStep() {
        if (nextLoc.getX() > -150.0 && nextLoc.getX() < (width + 150)
                && nextLoc.getY() > -150.0 && nextLoc.getY() < (height + 150)) {

            // Twice the signed area of the triangle prev, cur, next, which is near zero on
            // straight stretches; for (0,0), (1,0), (2,0.1) it is 0.1, whose square 0.01 is below
            // the low-quality minCurvature of 1, so step3 grows by a factor of 1.7.
            double curvature = (
                    curLoc.getX() * nextLoc.getY()
                    + nextLoc.getX() * prevLoc.getY()
                    + prevLoc.getX() * curLoc.getY()
                    - curLoc.getY() * nextLoc.getX()
                    - nextLoc.getY() * prevLoc.getX()
                    - prevLoc.getY() * curLoc.getX());

            if (curvature * curvature > farThreshold) {
            }
            if (curvature * curvature < minCurvature) {
                step3 *= growFactor;
            }
            // shrink the step where the trace bends sharply
            else if (curvature * curvature > maxCurvature) {
                step3 /= shrinkFactor;
            }
        }

        // When Construction.pixelCount exceeds 100, the step doubles and the cap below is skipped.
        if (Construction.pixelCount > 100) {
            step3 *= 2;
        }

        // cap the step at a quarter of maxStep
        if (Math.abs(step3) > maxStep / 4 && (Construction.pixelCount <= 100)) {
            // Keeps the sign, so the tracing direction is unchanged; with maxStep 0.02 the step is
            // held to plus or minus 0.005.
            step3 = step3 > 0 ? maxStep / 4 : -maxStep / 4;
        }

    }

}
