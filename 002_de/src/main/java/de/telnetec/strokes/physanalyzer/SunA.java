/*
 * Recognizes a small, roughly circular closed stroke and places a Sun there. recalcConfidence
 * requires a monotone rotation direction from RotDirD and end and start points within 15 units of
 * each other. It also needs CenterDistanceD's squared center distances to vary by at most 2500 and
 * to average at most 400. doAction inserts a point at the distilled center, sizes it to the square
 * root of the average squared distance, and attaches a Sun bound to the simulation's shared masses
 * at level 2.
 */
package de.telnetec.strokes.physanalyzer;

import de.telnetec.animations.Sun;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.analyzer.AbstractAnalyzer;
import de.telnetec.strokes.distiller.CenterDistanceD;
import de.telnetec.strokes.distiller.RotDirD;

import java.awt.Color;
import java.awt.Graphics2D;

public class SunA
    extends AbstractAnalyzer {

    private Distiller[] necc = new Distiller[] {
        new RotDirD(), new CenterDistanceD() };
        
    /**
     * All limits are squared so that they compare directly with squared distances without a square
     * root: 15 * 15 is 225.
     */
    private static final double MAX_DIST_SQ = 15 * 15;
    private static final double MAX_DIFF = 50 * 50;
    private static final double MAX_RADIUS_SQ = 20 * 20;
    
    public int recalcConfidence() {
        Stroke st = sequence.lastStroke();
        
        if (!RotDirD.getData(st).monotone())
            return 0;
        
        double end_start = st.lastPt().distSquared(st.firstPt());
        if (end_start > MAX_DIST_SQ)            
            return 0;
        
        CenterDistanceD.Center c = CenterDistanceD.getCenter(st);
        
        // The spread is taken between squared distances, not radii: a minimum of 100 and a maximum
        // of 2500 differ by 2400 and pass.
        if (c.maxDistSquared - c.minDistSquared > MAX_DIFF)
            return 0;
        
        // Caps the average radius at about 20, since 400 is 20 squared.
        if (c.avgDistSquared > MAX_RADIUS_SQ)
            return 0;        
            
        return 100;
    }
    
    private static final Color col = Color.yellow.darker();
    private static final int D = 12;
    public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
        g.setColor(col);
        // Centers the 12-pixel disc; for w=32, dx is 16 - 6 = 10.
        int dx = (w / 2) - (D/2), dy = (h / 2) - (D/2);
        g.fillOval(x + dx, y + dy, D, D);
    }
    public void doAction(Dispatcher cons, ViewPort port) {        
        Stroke st = sequence.lastStroke();
        CenterDistanceD.Center c = CenterDistanceD.getCenter(st); 
        PGElement el = insertPointNear(port, cons, c.posX, c.posY);
        el.appearance.setColor(5);
        // The point size is the rounded-down average radius; an avgDistSquared of 300 gives sqrt
        // about 17.3, so 17.
        el.appearance.setPointSize((int)Math.sqrt(c.avgDistSquared));
        
        Sun s = new Sun();
        s.setKernel(cons);
        el.setBehavior(s);
        // The cast holds only if insertPointNear returns a PGPoint; any other element would throw
        // a ClassCastException here.
        s.p1 = (PGPoint) el;
        cons.simulation.addToLevel(s, 2);
        
        s.masses = cons.simulation.masses;
        
        cons.undoManager.finishAdd(null);
        
        cons.ports.forceRecalc();
        cons.repaint();
        
        
    }

    /* (non-Javadoc)
     * @see de.telnetec.strokes.analyzer.AbstractAnalyzer#getNecessaryDistillers()
     */
    public Distiller[] getNecessaryDistillers() {
        return necc;
    }

    /* (non-Javadoc)
     * @see de.telnetec.strokes.analyzer.AbstractAnalyzer#getInspectableId()
     */
    public int getInspectableId() {
        return 138;
    }

}
