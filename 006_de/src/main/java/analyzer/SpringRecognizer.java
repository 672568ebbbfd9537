/*
 * Recognizes a stroke of exactly one segment whose stored integer value is at least 4 and whose
 * point boxes are at most 50 in width and height, and joins the segment's two ends with a Spring.
 * apply puts a mass on each end point that has no callback yet, then creates the segment and the
 * spring. It registers the spring with the animator and only then sets it to mode 1 and calls
 * update. Finally the segment is highlighted, an undo step is marked and the dispatcher's windows
 * are closed.
 */
package analyzer;

import de.telnetec.Application;
import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.StrokeContext;
import de.telnetec.strokes.StrokePoint;
import de.telnetec.strokes.StrokeType;

import java.awt.Color;
import java.awt.Graphics2D;

import org.apache.log4j.Logger;

/**
 * 
 * A SpringRecognizer tests for a single zigzag segment of small extent and
 * connects its ends by a {@link Spring Spring}.
 * 
 */
public final class SpringRecognizer extends AbstractStrokeAnalyzer {

    /**
     * create new SpringRecognizer.
     */
    public SpringRecognizer() {
        new Vec(0, 0, 0);
    }

    private static final Logger log =
            Logger
                    .getLogger("de.telnetec.strokes.physanalyzer.SpringA");

    @Override
    public int getScore() {
        StrokeContext ctxt = stroke.getContext();
        StrokeSegments segs =
                TwoPointStroke.segmentsOf(ctxt);
        if (segs.getSegmentCount() != 1) {
            if (log.isDebugEnabled()) {
                log.debug("found too many segs: " + segs.getSegmentCount());
            }
            return 0;
        }
        if (segs.getIntDist(0) < 4) {
            if (log.isDebugEnabled()) {
                log.debug("not enough zzs: " + segs.getIntDist(0));
            }
            return 0;
        }
        // getMaxExtent is the larger of the widest and the tallest box, so a single box 60 wide
        // and 10 high already fails.
        if (segs.getMaxExtent() > 50) {
            log.debug("pointdim too high: " + segs.getMaxExtent());
            return 0;
        }
        return 100;
    }

    @Override
    public void drawIcon(final Graphics2D g2, final int x, final int y,
            final int w, final int h) {
        g2.setColor(Color.black);
        int sign = 3;
        // Each pass draws one 7-pixel slant between heights 14 and 20 and flips the sign; px runs
        // x + 2, x + 9 up to x + 37, giving six slants.
        for (int px = x + 2; px < x + 45 - 5; px += 7) {
            g2.drawLine(px, 17 - sign, px + 7, 17 + sign);
            sign = -sign;
        }
    }

    @Override
    public void apply(final Dispatcher disp, final ViewPort ctrl) {
        StrokeContext ctxt = stroke.getContext();
        StrokeSegments segs =
                TwoPointStroke.segmentsOf(ctxt);
        StrokePoint start = ctxt.getPoint(segs.getLineStart(0));
        PGPoint p1 =
                pointAt(ctrl, disp, start.getX(), start.getY());
        if (p1.getCallback() == null) {
            FreeMassRecognizer.addMass(disp, p1);
        }
        start = ctxt.getPoint(segs.getLineEnd(0));
        PGPoint p2 =
                pointAt(ctrl, disp, start.getX(), start.getY());
        if (p2.getCallback() == null) {
            FreeMassRecognizer.addMass(disp, p2);
        }

        PGSegment line = segment(disp, p1, p2);

        Spring spring = new Spring();
        line.attach(spring);
        spring.init(disp);
        spring.segment = line;
        spring.start = p1;
        spring.end = p2;
        spring.springs = disp.animator.springs;
        spring.masses = disp.animator.masses;
        disp.animator.register(spring, 2);
        spring.mode = 1;
        spring.update();

        line.style.highlighted = true;
        // mark the undo manager
        disp.undoManager.mark(null);
        Application.dispatcher.closeWindowsOf(disp);
    }

    /**
     * Static, so one TwoPointStroke array is shared by every SpringRecognizer, unlike the
     * per-instance arrays of the other recognizers here.
     */
    private static final StrokeType[] strokeTypes =
            {new TwoPointStroke()};

    @Override
    public StrokeType[] getStrokes() {
        return strokeTypes;
    }

    @Override
    public int getTypeId() {
        return 142;
    }
}
