package de.telnetec.strokes.distiller;

import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePt;
import de.telnetec.toolkit.flowmenu.PolarConversion;

import org.apache.log4j.Logger;

/**
 * This distiller presents strokes' polar angle
 * information to the caller.
 * As this distiller uses information provided by
 * a CenterDistanceD instance, the CenterDistanceD
 * *HAS* to be created before the
 * PolarCoordDistiller.
 */
public class PolarCoordD extends AbstractDistiller {
    
    private static final Logger cat = 
      Logger.getLogger( PolarCoordD.class );
     
    /**
     * angleInc and angleDec mean the angle around the center moved strictly one way over the whole
     * stroke. revolutions counts crossings of the starting angle.
     */
    public class Data {
        boolean angleInc = false;
        boolean angleDec = false;
        int revolutions;
    }
    
    public static final String NAME = "Polar";
    
    private static final double DIFF = Math.PI/2;
    private static final double ROLLOVER = 2*Math.PI;
    private Data cur;
    private boolean first;
    private Stroke stroke;
    
    public String getName() {
        return NAME;
    }
    
    public PolarCoordD() {
    }
    
    public void newStroke(Stroke nw) {
        cur = new Data();
        nw.addDistilled(NAME, cur);
        first = true;
        stroke = nw;
    }
    
    public void update(StrokePt pt) {
        // A single point has no angle change, so the first update is skipped.
        if (first) {
            first = false;
            return;
        }
        
        // Needs CenterDistanceD to have updated this stroke first; without it nothing is computed.
        CenterDistanceD.Center c = CenterDistanceD.getCenter(stroke);
        if (c==null) {
          cat.error("need a CenterDistanceD.");
          return;
        }
        
        StrokePt p1 = stroke.firstPt();
        // Screen y points down, so it is negated to measure angles with y up.
        double oldTheta = PolarConversion.thetaFromPoint(
                p1.getX()-c.posX, c.posY-p1.getY(), 0);
        double firstTheta = oldTheta;

        boolean angleDec = true;
        boolean angleInc = true;
        cur.revolutions = 0;
        cat.debug("");
        // Each update rescans the whole stroke from the first point, stopping once both directions
        // are ruled out.
        for (int i=1; (angleDec || angleInc) && i < stroke.size(); i++) {
            StrokePt pt2 = stroke.getPt( i );
            double newTheta = PolarConversion.thetaFromPoint(
                pt2.getX()-c.posX, c.posY-pt2.getY(), 0 );

            double calcNewTheta = newTheta;
            // Handles wrapping past 2π while increasing. Old 6.1 and new 0.1 becomes 6.38, still
            // an increase. It applies only to a step across the rollover: old within π/2 below 2π
            // and new within π/2 above 0.
            if ( angleInc && oldTheta + DIFF > ROLLOVER &&
                        newTheta < DIFF ) {
                calcNewTheta += ROLLOVER;
            }
         
            // Handles wrapping past 0 while decreasing. Old 0.1 is lifted to 6.38, so a new 6.1
            // counts as a decrease. It applies only to a step across 0: old within π/2 above 0 and
            // new within π/2 below 2π.
            double calcOldTheta = oldTheta;
            if ( angleDec && oldTheta - DIFF < 0 &&
                        newTheta > ROLLOVER - DIFF ) {
                calcOldTheta += ROLLOVER;
            }

            angleDec = angleDec && newTheta < calcOldTheta;
            angleInc = angleInc && calcNewTheta > oldTheta;

            if (cat.isDebugEnabled())
              cat.debug( "theta = " + calcNewTheta + "; oldTheta=" +
                    oldTheta + "; " + angleInc + angleDec );

            // A crossing of the starting angle in a surviving direction adds one.
            if ( (angleInc && oldTheta < firstTheta && 
                        calcNewTheta > firstTheta) ||
                    (angleDec && calcOldTheta > firstTheta && 
                    newTheta < firstTheta) ) 
            {
                cur.revolutions++;
            }

            // The unadjusted angle is kept, so each lift affects only one comparison.
            oldTheta = newTheta;
        }
            
        cur.angleDec = angleDec;
        cur.angleInc = angleInc;
        
    }
    
    public static Data getData(Stroke s) {
        return (Data)s.getDistilled(NAME);
    }
}
