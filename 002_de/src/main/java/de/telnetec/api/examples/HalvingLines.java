/*
 * Counts and draws in yellow every halving segment: a segment between two input points with
 * exactly points.length/2-1 of the remaining points on each side. init fixes the points and
 * candidate segments and sizes the counter arrays, so recalc needs init to have run first.
 */
package de.telnetec.api.examples;

import de.telnetec.api.CPoint;
import de.telnetec.api.DrawBuffer;
import de.telnetec.api.ExternalElement;
import de.telnetec.api.Segment;

import java.awt.Color;
import java.util.Vector;

/**
 * Zeichnet alle Halbierungsstrecken in der eingegebenen Punktfolge.
 * Halbierungsstrecken: Alle Verbindungsstrecken, die links und rechts
 * gleich viele der übrigen Punkte haben.
 *
 */
public class HalvingLines extends ExternalElement {

    private Vector segments;    
    
    private CPoint[] points;
    
    private int max;
    private int[] countLeft, countRight;
        
    public void init() {
        points = getInputPoints();
        segments = createSegments(points);
        countLeft = new int[segments.size()];
        countRight = new int[segments.size()];
    }

    public void recalc(DrawBuffer db) {
        db.setLineColor(Color.yellow);
        int num = 0;
        for (int i=0;i<segments.size();i++) {
            countLeft[i]=0;
            countRight[i]=0;
            Segment segment = (Segment)segments.elementAt(i);
            for (int j=0;j<points.length;j++) {
                CPoint point = points[j];
                if (!segment.hasVertex(point) &&
                    rightOf(segment,point)) {
                    countRight[i]++;
                }
                if (!segment.hasVertex(point) &&
                        leftOf(segment,point)) {
                    countLeft[i]++;
                }
            }
            // With 8 points, a segment qualifies when 3 points lie to its right and 3 to its left,
            // which accounts for all 6 other points.
            if (countRight[i]==points.length/2-1 && countLeft[i]==points.length/2-1) {
                num++;
                db.drawSegment(segment);
            } 
        }
        // max keeps the largest reported count over all recalc calls, and init does not reset it.
        max=Math.max(num/2,max);
        setInfo(num/2 + " halving pairs ("+points.length + " Points, Maximum was " + max + ")");
    }   
}
