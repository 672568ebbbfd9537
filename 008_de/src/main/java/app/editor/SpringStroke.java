package app.editor;

import de.telnetec.animations.Spring;
import de.telnetec.geometry.Change;
import de.telnetec.geometry.Line;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;
import de.telnetec.strokes.PointSequence;
import de.telnetec.strokes.StrokeAnalyzer;
import de.telnetec.strokes.StrokePoint;

import java.awt.Color;
import java.awt.Graphics2D;

import org.apache.log4j.Logger;

/**
 * Make a spring.
 */
public class SpringStroke extends AbstractAnalyzer {

    private static final Logger logger = Logger.getLogger("de.telnetec.strokes.physanalyzer.SpringA");

    /**
     * Accepts a single segment with at least 4 zigzags and a point dimension of at most 50. The
     * score is either 100 or 0.
     */
    public int matchScore() {
        PolyLineInfo pli = PolyLineAnalyzer.analyze(stroke.getPoints());
        if (pli.segmentCount() != 1) {
            if (logger.isDebugEnabled()) {
                logger.debug("found too many segs: " + pli.segmentCount());
            }
            return 0;
        }

        if (pli.zigzagCount(0) < 4) {
            if (logger.isDebugEnabled()) {
                logger.debug("not enough zzs: " + pli.zigzagCount(0));
            }
            return 0;
        }

        if (pli.pointDimension() > 50) {
            logger.debug("pointdim too high: " + pli.pointDimension());
            return 0;
        }

        return 100;
    }

    /**
     * paintIcon
     *
     * @param g the graphics to paint on
     * @param x left edge of the icon
     * @param y top edge of the icon
     * @param w width of the icon
     * @param h height of the icon
     */
    public void paintIcon(Graphics2D g, int x, int y, int w, int h) {
        g.setColor(Color.black);
        int mod = 3;
        int center = y + h / 2;
        // Each step is a sixth of the width and alternates 3 pixels above and below centre. With w
        // = 30, steps of 5 from x + 2 give five strokes.
        int cx = w / 6;
        for (int i = x+2; i < x + w-5; i += cx) {
            g.drawLine(i, center - mod, i + cx, center + mod);
            mod *= -1;
        }
    }

    private Vec offset = new Vec(0, 0, 0);

    /**
     * apply
     *
     * @param d the dispatcher
     * @param v the view the stroke was drawn in
     */
    public void apply(Dispatcher d, View v) {
        // first make sure we have two points
        PointSequence s = stroke.getPoints();
        PolyLineInfo pli = PolyLineAnalyzer.analyze(s);

        // The spring runs from start to end of the one segment, unlike RubberBandStroke, which
        // uses two segment starts.
        StrokePoint si = s.get(pli.segmentStart(0));
        PGPoint p1 = createPoint(v, d, si.getX(), si.getY());
        // A point without a mass gets one so the spring can move it. An existing mass is kept.
        if (p1.getMass() == null) {
            VelocityCreator.createMass(d, p1);
        }

        si = s.get(pli.segmentEnd(0));
        PGPoint p2 = createPoint(v, d, si.getX(), si.getY());
        if (p2.getMass() == null) {
            VelocityCreator.createMass(d, p2);
        }

        // now add a line segment between them
        Line l = segmentBetween(d, p1, p2);

        // add a spring between them
        Spring spring = new Spring();
        l.addAnimation(spring);
        spring.setDispatcher(d);
        spring.line = l;
        spring.start = p1;
        spring.end = p2;

        spring.stiffness = d.animations.getDefaultStiffness();
        spring.damping = d.animations.getDefaultDamping();

        d.animations.add(spring, 2);

        // Set after the spring is added. updateParameters runs only once springType is set, and
        // the line is then drawn as a spring shape.
        spring.springType = 1;
        spring.updateParameters();
        l.appearance.setSpringShape(true);

        d.undoHistory.addChange((Change) null);

        d.refreshKernel();
    }

    /**
     * Static, so every SpringStroke shares these analyzer instances, unlike the per-instance
     * arrays in the other strokes.
     */
    private static final StrokeAnalyzer[] subStrokes = {
        new PolyLineAnalyzer()
    };

    /**
     * getSubStrokes
     *
     * @return the strokes
     */
    public StrokeAnalyzer[] getSubStrokes() {
        return subStrokes;
    }

    /**
     * getTypeId
     *
     * @return id
     */
    public int getTypeId() {
        return 142;
    }
}
