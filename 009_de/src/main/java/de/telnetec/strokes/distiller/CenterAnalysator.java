/*
 * Tracks a stroke's centre as a length-weighted centroid of its segment midpoints. After each
 * point it also records the smallest, largest and mean distance of all stroke points from that
 * centre. init must run before addPoint: it creates a fresh CenterState, publishes it on the
 * stroke under "Center", where getCenterState reads it back, and resets the running sums.
 */
package de.telnetec.strokes.distiller;

import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePoint;
import de.telnetec.strokes.analyzer.CenterState;

public class CenterAnalysator extends AbstractAnalysator {

    private CenterState state;
    
    private Stroke ctx;
    
    private StrokePoint lastPoint;
    
    private int sumX;
    private int sumY;
    private double weightSum = 0;;
    
    public String getName() {
        return "Center";
    };
    
    public void init(Stroke ctx) {
        this.ctx = ctx;
        state = new CenterState() {
            public int x;
            public int y;
            public double maxDist;
            public double minDist;
            public double avgDist;
        };
        
        ctx.setProperty("Center", state);
        
        sumX = 0;
        sumY = 0;
        weightSum = 0;
        lastPoint = null;
    }
    
    /**
     * Each segment adds its midpoint weighted by its length: (x1+x2)*len goes into the sum and
     * 2*len into the weight, giving sum(mid*len)/sum(len). For (0,0) then (10,0): len 10, sumX
     * 100, weightSum 20, so x = 5. A repeated point returns early and leaves lastPoint unchanged,
     * so a zero-length segment adds nothing.
     */
    private void updateCentroid(StrokePoint p) {
        if(lastPoint != null) {
            if(p.getX() == lastPoint.getX() && p.getY() == lastPoint.getY()) {
                return;
            }
            double dist = Math.sqrt(p.distanceSq(lastPoint));
            
            // Each weighted term is truncated to int before it is added to the sum.
            int xTerm = (int)((p.getX() + lastPoint.getX()) * dist);
            sumX += xTerm;
            int yTerm = (int)((p.getY() + lastPoint.getY()) * dist);
            sumY += yTerm;
            weightSum += 2*dist;
            state.x = (int)(sumX / weightSum);
            state.y = (int)(sumY / weightSum);
            
            lastPoint = p;
        } else {
            lastPoint = p;
            state.x = p.getX();
            state.y = p.getY();
        }
    }
    
    public void addPoint(StrokePoint p) {
        updateCentroid(p);
        // Rescans every stroke point against the updated centre, so each call costs time in
        // proportion to the point count. With no points, the mean is 0/0, which is NaN.
        double minDist = Double.POSITIVE_INFINITY;
        double maxDist = Double.NEGATIVE_INFINITY;
        double sumDist = 0;
        for (int i = 0; i < ctx.getPointCount(); i++) {
            StrokePoint p2 = ctx.getPoint(i);
            double dist = p2.distance(state.x, state.y);
            
            if(dist > maxDist) {
                maxDist = dist;
            }
            if(dist < minDist) {
                minDist = dist;
            }
            sumDist += dist;
        }
        state.minDist = minDist;
        state.maxDist = maxDist;
        state.avgDist = sumDist / ctx.getPointCount();
    }

    public static CenterState getCenterState(Stroke ctx) {
        return (CenterState)ctx.getProperty("Center");
    }
}
