/*
 * Recognizes a monotone stroke of exactly two segments whose first and last samples are at most
 * 100 apart, and connects the start points of the two segments with a Spring. apply resolves each
 * start to a geometric point and gives it a mass only if the point has no callback yet. It then
 * joins the points by a segment and registers the spring against the animator's shared springs and
 * masses lists. Finally it marks an undo step and closes the dispatcher's windows.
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
 * A RubberRecognizer tests for a monotone stroke of two segments that ends
 * near its start, and connects the two segment starts by a
 * {@link Spring Spring}.
 */
public final class RubberRecognizer extends AbstractStrokeAnalyzer {

    /**
     * create new RubberRecognizer.
     */
    public RubberRecognizer() {
        new Vec(0, 0, 0);
        strokeTypes =
                new StrokeType[] {new TwoPointStroke(),
                        new CircleStroke(), new PointStroke()};
    }

    private static final Logger log =
            Logger
                    .getLogger("de.telnetec.strokes.physanalyzer.RubberA");

    private Color fillColor = Color.pink.darker();

    private StrokeType[] strokeTypes;

    @Override
    public int getScore() {
        StrokeContext ctxt = stroke.getContext();
        StrokeSegments segs =
                TwoPointStroke.segmentsOf(ctxt);
        // Monotonicity is checked first; each rejection returns 0 and logs its reason at debug
        // level.
        MonotoneInfo minfo = PointStroke.monotoneOf(ctxt);
        if (!minfo.isMonotone()) {
            log.debug("not monotone");
            return 0;
        }
        if (segs.getSegmentCount() != 2) {
            log.debug("not 2 segments");
            return 0;
        }
        // The bound is inclusive: first sample (0, 0) and last sample (60, 80) are exactly 100
        // apart and still pass.
        if (ctxt.getFirst().distanceTo(ctxt.getLast()) > 100) {
            log.debug("end not near beg");
            return 0;
        }
        log.debug("acc");
        return 100;
    }

    @Override
    public void drawIcon(final Graphics2D g2, final int x, final int y,
            final int w, final int h) {
        g2.setColor(fillColor);
        g2.drawOval(x + 3, 15, 39, 4);
    }

    @Override
    public void apply(final Dispatcher disp, final ViewPort ctrl) {
        StrokeContext ctxt = stroke.getContext();
        StrokeSegments segs =
                TwoPointStroke.segmentsOf(ctxt);
        StrokePoint start = ctxt.getPoint(segs.getLineStart(0));
        PGPoint p1 =
                pointAt(ctrl, disp, start.getX(), start.getY());
        // A point that already has a callback gets no new mass, so drawing onto an existing point
        // reuses it as it is.
        if (p1.getCallback() == null) {
            FreeMassRecognizer.addMass(disp, p1);
        }
        start = ctxt.getPoint(segs.getLineStart(1));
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
        // The spring is handed the animator's own lists, not copies, so it shares them with every
        // other registered spring and mass.
        spring.springs = disp.animator.springs;
        spring.masses = disp.animator.masses;
        disp.animator.register(spring, 2);
        // mark the undo manager
        disp.undoManager.mark(null);
        Application.dispatcher.closeWindowsOf(disp);
    }

    @Override
    public StrokeType[] getStrokes() {
        return strokeTypes;
    }

    @Override
    public int getTypeId() {
        return 140;
    }
}
