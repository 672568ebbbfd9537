package app.editor;

import de.telnetec.animations.Sun;
import de.telnetec.geometry.Change;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;
import de.telnetec.strokes.PointSequence;
import de.telnetec.strokes.StrokeAnalyzer;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Make a sun from a small, closed, round stroke.
 */
public class SunStroke extends AbstractAnalyzer {

    private StrokeAnalyzer[] subStrokes =
            new StrokeAnalyzer[] {
                new StrokeFilter(),
                new CircleFitter()
            };

    /**
     * matchScore
     *
     * @return the score for our stroke: it must be a circle mostly.
     */
    public int matchScore() {
        PointSequence s = stroke.getPoints();
        // Accepts a monotone stroke that closes to within 225, has a tight ring of distances and a
        // small fitted radius.
        if (!StrokeFilter.analyze(s).isMonotone()) {
            return 0;
        }

        if (s.last().distanceTo(s.first()) > 225) {
            return 0;
        }

        Circle c = CircleFitter.analyze(s);
        // The spread is taken in squared distances. Distances 10 and 50 give 2500 - 100 = 2400,
        // which is just accepted.
        if (c.maxDistSq - c.minDistSq > 2500) {
            return 0;
        }
        // radiusSq over 400 means a fitted radius above 20 is rejected.
        if (c.radiusSq > 400) {
            return 0;
        }

        // looks ok!
        return 100;
    }

    private static final Color iconColor = Color.yellow.darker();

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
        g.setColor(iconColor);
        g.fillOval(x+w/2-6,y+h/2-6,12,12);
    }

    /**
     * apply
     *
     * @param d the dispatcher
     * @param v the view the stroke was drawn in
     */
    public void apply(Dispatcher d, View v) {
        PointSequence s = stroke.getPoints();
        Circle c = CircleFitter.analyze(s);

        PGElement p = createPoint(v, d, c.centerX, c.centerY);
        p.appearance.setColor(5);
        // The size is the fitted radius rounded down, at most 20 given matchScore; radiusSq 300
        // gives 17.
        p.appearance.setSize((int) Math.sqrt(c.radiusSq));

        Sun sun = new Sun();
        sun.setDispatcher(d);
        p.addAnimation(sun);
        sun.point = (PGPoint) p;

        d.animations.add(sun, 2);
        sun.world = d.animations.world;

        d.undoHistory.addChange((Change) null);

        // Unlike the other strokes, the port list is refreshed before the kernel.
        d.portList.refresh();

        d.refreshKernel();
    }

    public StrokeAnalyzer[] getSubStrokes() {
        return subStrokes;
    }

    /**
     * getTypeId
     *
     * @return id
     */
    public int getTypeId() {
        return 138;
    }
}
