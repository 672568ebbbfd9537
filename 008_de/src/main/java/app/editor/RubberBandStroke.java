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
 * Make a rubber band.
 */
public class RubberBandStroke extends AbstractAnalyzer {

    private static final Logger logger = Logger.getLogger("de.telnetec.strokes.physanalyzer.RubberA");

    /**
     * Accepts a monotone stroke of exactly two polyline segments whose end lies within 100 of its
     * start. The score is either 100 or 0.
     */
    public int matchScore() {
        PointSequence s = stroke.getPoints();
        PolyLineInfo pli = PolyLineAnalyzer.analyze(s);

        if (!StrokeFilter.analyze(s).isMonotone()) {
            logger.debug("not monotone");
            return 0;
        }

        if (pli.segmentCount() != 2) {
            logger.debug("not 2 segments");
            return 0;
        }

        if (s.first().distanceTo(s.last()) > 100) {
            logger.debug("end not near beg");
            return 0;
        }

        logger.debug("acc");
        return 100;
    }

    private Color iconColor = Color.pink.darker();

    /**
     * paintIcon
     *
     * @param g the graphics to paint on
     * @param x left edge of the icon
     * @param y top edge of the icon
     * @param w width of the icon
     * @param h height of the icon
     */
    public void paintIcon( Graphics2D g, int x, int y, int w, int h) {
        g.setColor(iconColor);
        // Draws a flat oval 4 pixels high, inset 3 on each side and centred vertically.
        g.drawOval(x+3, y+ h/2-2, w-6, 4);
    }

    private Vec offset = new Vec( 0, 0, 0);

    /**
     * apply
     *
     * @param d the dispatcher
     * @param v the view the stroke was drawn in
     */
    public void apply( Dispatcher d, View v) {
        // first make sure we have two points
        PointSequence s = stroke.getPoints();
        PolyLineInfo pli = PolyLineAnalyzer.analyze(s);

        // The two points are the starts of the two segments: where the stroke begins and where it
        // turns. The closing end is not used.
        StrokePoint si = s.get(pli.segmentStart(0));
        PGPoint p1 = createPoint(v, d, si.getX(), si.getY());
        // A point without a mass gets one so the spring can move it. An existing mass is kept.
        if (p1.getMass() == null) {
            VelocityCreator.createMass(d, p1);
        }

        si = s.get(pli.segmentStart(1));
        PGPoint p2 = createPoint(v, d, si.getX(), si.getY());
        if (p2.getMass() == null) {
            VelocityCreator.createMass(d, p2);
        }

        // now add a line segment between them
        Line l = segmentBetween(d, p1, p2);

        // add a spring between them
        Spring spring = new Spring();
        // The spring is attached to the line and given its dispatcher, line and endpoints before
        // it is added to the animations.
        l.addAnimation(spring);
        spring.setDispatcher(d);
        spring.line = l;
        spring.start = p1;
        spring.end = p2;

        spring.stiffness = d.animations.getDefaultStiffness();
        spring.damping = d.animations.getDefaultDamping();

        d.animations.add(spring, 2);

        d.undoHistory.addChange((Change) null);

        d.refreshKernel();
    }

    private StrokeAnalyzer[] subStrokes =
            new StrokeAnalyzer[] {
                    new PolyLineAnalyzer(),
                    new CircleFitter(),
                    new StrokeFilter()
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
        return 140;
    }
}
