/*
 * Decides whether the stroke turns consistently one way around the centroid supplied by
 * CenterDistanceD. Once the stroke has at least three points, it recomputes this from the whole
 * stroke on each point. The sign of the cross product of consecutive radius vectors marks each
 * step's turn. A direction is ruled out only after more than TOLERANCE consecutive steps against
 * it. Results go into a Data object under NAME; without a Center, update logs an error and leaves
 * the earlier result.
 */
package de.telnetec.strokes.distiller;

import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePt;

import org.apache.log4j.Logger;

/**
 * Determines the net rotation direction (i.e.,
 * clockwise, counterclockwise) of the current
 * stroke.
 * As this distiller uses information provided by
 * a CenterDistanceD instance, the CenterDistanceD
 * *HAS* to be created before the
 * RotDirDistiller.
 */
public class RotDirD extends AbstractDistiller {

    public class Data {
        public boolean pos;
        public boolean neg;
        public boolean monotone() {
            return pos || neg;
        }
    }

    private static final Logger cat = 
            Logger.getLogger(RotDirD.class);

    public static final int TOLERANCE = 2;

    public static final String NAME = "RotDir";

    private Data curData;
    private Stroke stroke;

    public String getName() {
        return NAME;
    }

    public void newStroke(Stroke nw) {
        curData = new Data();
        nw.addDistilled(NAME, curData);
        stroke = nw;
        if (cat.isDebugEnabled()) {
          cat.debug("new stroke");
        }
    }

    public void update(StrokePt pt) {
        // Below three points both flags stay at their defaults of false.
        if (stroke.size() < 3) return;

        CenterDistanceD.Center c = CenterDistanceD.getCenter(stroke);
        if (c==null) {
          cat.error("need a CenterDistanceD.");
          return;
        }

        StrokePt pt2 = stroke.firstPt();

        int dx1 = pt2.getX() - c.posX;
        int dy1 = pt2.getY() - c.posY;

        boolean pos=true, neg=true;
        int area;
        int posTol=0, negTol=0;
        for (int i=1; (pos || neg) && i < stroke.size(); i++) {
            int dx2 = dx1;
            int dy2 = dy1;

            pt2 = stroke.getPt(i);
            dx1 = pt2.getX() - c.posX;
            dy1 = pt2.getY() - c.posY;

            area = (dx1)*(dy2) - (dy1)*(dx2);
           
            // A zero area runs both branches and ends with posTol 1 and negTol 0. Example: three
            // positive-area steps in a row push negTol to 3, which exceeds TOLERANCE and clears
            // neg.
            if (area >= 0) {
                negTol++;
                posTol = 0;
            }
            if (area <= 0) {
                posTol++;
                negTol = 0;
            }

            if (negTol > TOLERANCE) { neg=false; }
            if (posTol > TOLERANCE) { pos=false; }

            if (cat.isDebugEnabled())
              cat.debug("area = " + area + "; inc = " + pos + "; dec = " +
                      neg + "; incTol = " + posTol + "; decTol = " +
                      negTol);

            if (!pos && !neg) break;
        }

        curData.pos = pos;
        curData.neg = neg;
    }

    public static Data getData(Stroke stroke) {
        return (Data)stroke.getDistilled(NAME);
    }
}
