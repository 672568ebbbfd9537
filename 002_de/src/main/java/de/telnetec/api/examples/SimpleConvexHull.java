/*
 * Draws in red each candidate segment that has no input point to its right, and reports the number
 * of such segments as the hull's edge count. init captures the points and segments once, and
 * recalc recounts them on each call.
 */
package de.telnetec.api.examples;

import de.telnetec.api.CPoint;
import de.telnetec.api.DrawBuffer;
import de.telnetec.api.ExternalElement;
import de.telnetec.api.Segment;

import java.awt.Color;
import java.util.Vector;

/**
 * Berechnet die konvexe Hülle und zeichnet diese rot.
 *
 */
public class SimpleConvexHull extends ExternalElement {

    private Vector segments;

    private CPoint[] points;

    private int[] countRight;

    public void init() {
        points = getInputPoints();
        segments = createSegments(points);
        countRight = new int[segments.size()];
    }

    public void recalc(DrawBuffer db) {
        int num = 0;
        db.setLineColor(Color.red);
        for (int i = 0; i < segments.size(); i++) {
            countRight[i] = 0;
            Segment segment = (Segment) segments.elementAt(i);
            for (int j = 0; j < points.length; j++) {
                CPoint point = points[j];
                if (!segment.hasVertex(point) && rightOf(segment, point)) {
                    countRight[i]++;
                }
            }
            // countRight is rebuilt on every call, and only its zero test is used in this class.
            if (countRight[i] == 0) {
                db.drawSegment(segment);
                num++;
            }
        }
        setInfo("Die konvexe Hülle hat "+num+" Kanten");
    }
}
