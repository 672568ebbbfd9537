/*
 * Joins every input point to every other in green, reading the points again on each recalc. The
 * double loop visits each pair in both orders, so each connection is drawn twice; pairs of equal
 * points are skipped.
 */
package de.telnetec.api.examples;

import de.telnetec.api.CPoint;
import de.telnetec.api.DrawBuffer;
import de.telnetec.api.ExternalElement;

import java.awt.Color;

/**
 * Verbindet alle gegebenen Punkte miteinander, was einem
 * K_n graphtheoretisch entspricht.
 *
 */
public class Kn extends ExternalElement {

    public void init() {
    }

    public void recalc(DrawBuffer db) {
        db.setLineColor(Color.green);
        CPoint[] points = getInputPoints();
        for (int i=0;i<points.length;i++) {
            CPoint from = points[i];
            for (int j=0;j<points.length;j++) {
                CPoint to = points[j];
                if (!from.equals(to))
                    db.drawSegment(from, to);
            }
        }
    }

}
