package app.editor;

import de.telnetec.animations.Bouncer;
import de.telnetec.geometry.Change;
import de.telnetec.geometry.Line;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;
import de.telnetec.strokes.PointSequence;
import de.telnetec.strokes.StrokeAnalyzer;
import de.telnetec.toolkit.GraphicsUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This stroke makes segments out of a polyline
 */
public class SegmentsStroke extends AbstractAnalyzer {

    private static final Logger logger =
            Logger.getLogger("de.telnetec.strokes.physanalyzer.SegmentsA");

    /**
     * Public and static, so changing these thresholds affects every later match of every instance.
     */
    public static int maxDim = 20;
    public static double maxOffset = 0.3;

    /**
     *
     * @return the score
     */
    public int matchScore() {
        // get the polyline info, that's all we need
        PolyLineInfo pli = PolyLineAnalyzer.analyze(stroke.getPoints());
        // check the values
        if (pli.lineOffset() > maxOffset) {
            if (logger.isDebugEnabled()) {
                logger.debug("line off too far: " + pli.lineOffset());
            }
            // Rejects once the line offset exceeds maxOffset, before the point dimensions are
            // checked.
            return 0;
        }
        if (pli.pointDimensionX() > maxDim
                || pli.pointDimensionY() > maxDim) {
            if (logger.isDebugEnabled()) {
                logger.debug("point dim too high: "
                        + pli.pointDimensionX() + "; "
                        + pli.pointDimensionY());
            }
            return 0;
        }

        // require at least a line segment
        if (pli.segmentCount() < 1) {
            return 0;
        }

        // Scores 90, below the 100 returned by SpringStroke, RubberBandStroke and SunStroke.
        return 90;
    }

    /**
     *
     * @param g the graphics to paint on
     * @param x left edge of the icon
     * @param y top edge of the icon
     * @param w width of the icon
     * @param h height of the icon
     */
    public void paintIcon(Graphics2D g, int x, int y, int w, int h) {
        g.setColor(Color.black);
        // A flat list of x,y pairs for three corners. The loop draws two segments, corner 0 to 1
        // and corner 1 to 2.
        int[] xx = {x + 6, y + 5,
                    x + w - 5, y + 7,
                    x + w / 2 + 1, y + h - 3};
        // Stopping at length - 2 keeps xx[i + 3] in range: with 6 entries, i takes only 0 and 2.
        for (int i = 0; i < xx.length - 2; i += 2) {
            GraphicsUtil.drawSegment(g, xx[i], xx[i + 1],
                    xx[i + 2], xx[i + 3],
                    2, false, 0.0, 0, false,
                    GraphicsUtil.defaultStyle);
        }
    }

    /**
     * transforms a polyline into points and lines
     */
    public void apply(Dispatcher d, View v) {
        PointSequence s = stroke.getPoints();
        // A row whose first entry is -1 refers to the point index in its second entry. Other rows
        // are coordinates.
        int pts[][] = PolyLineStroke.buildPoints(PolyLineAnalyzer.analyze(s), s, 225);

        Vector elements = new Vector();
        PGPoint[] p = new PGPoint[pts.length];
        for (int i = 0; i < pts.length; i++) {
            if (pts[i][0] == -1) {
                // A repeated vertex reuses the earlier point, which is not created or added twice.
                // The index must be lower than i or the slot is still null.
                p[i] = p[pts[i][1]];
            } else {
                p[i] = createPoint(v, d, pts[i][0], pts[i][1]);
                elements.add(p[i]);
                p[i].appearance.setSize(3);
                p[i].appearance.setColor(1);
            }
        }

        // n points give n - 1 segments, each with its own bouncer. A single point gives no
        // segments.
        for (int i = 0; i < p.length - 1; i++) {
            // now add a line segment between them
            Line l = segmentBetween(d, p[i], p[i + 1]);
            l.appearance.setLineWidth(2);

            // make a bounce animation
            Bouncer bounce = new Bouncer();
            bounce.setDispatcher(d);
            l.addAnimation(bounce);

            bounce.line = l;
            bounce.start = p[i];
            bounce.end = p[i+1];
            bounce.world = d.animations.world;

            l.appearance.setLineStyle(2);
            l.appearance.setColor(1);

            d.animations.add(bounce, 4);

            elements.add(l);
        }

        // Points and lines go into the construction in one batch after all are built.
        d.construction.addElements(elements);

        d.undoHistory.addChange((Change) null);

        d.refreshKernel();
    }

    /**
     * The substrokes we used
     */
    private StrokeAnalyzer[] subStrokes =
            new StrokeAnalyzer[]{
                        new PolyLineAnalyzer()
            };

    /**
     * returns the substrokes
     * @return the substrokes
     */
    public StrokeAnalyzer[] getSubStrokes() {
        return subStrokes;
    }

    /**
     * Returns the type id of the stroke
     * @return The type id
     */
    public int getTypeId() {
        return 141;
    }
}
