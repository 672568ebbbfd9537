/*
 * Draws a segment by parametrising the straight line through its endpoints, clamping the parameter
 * to where that line meets the unit circle x² + y² = z², and sampling the result into a polyline
 * through the port's transform.
 */
package de.telnetec.ports;

import de.telnetec.api.LineStorage;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * a renderer for the hyperbolic ViewPort.
 * This just overrides drawSegmentStroke and lets all
 * the point transformations be done as usual.
 */
public class HyperbolicRenderer extends GenericRenderer {
    private HyperbolicPort hyperbolicPort;

    public HyperbolicRenderer(HyperbolicPort port) {
        super(port);
        hyperbolicPort = port;
    }

    public void drawSegmentStroke(Graphics2D g,
            Vec coo1, Vec coo2,
            boolean throughInfinity, LineStorage linestorage) {
        int px[] = new int[101];
        int py[] = new int[101];

        // segment is coo1+t(coo2-coo1)

        Vec linecoord = new Vec(0, 0, 0);
        linecoord.cross(coo1, coo2);

        Vec starth = new Vec(coo1);
        Vec endh = new Vec(coo2);

        Vec ex1 = new Vec(0, 0, 0);
        Point2D dpp = new Point2D();


        double a = linecoord.xr;
        double b = linecoord.yr;
        double c = linecoord.zr;

        // Points on the line are (-ac + t*b*dis, -bc - t*a*dis, a²+b²). They satisfy ax+by+cz = 0
        // and reach x²+y² = z² exactly at t = ±1. dis is NaN when c² > a²+b²; the line then misses
        // the circle and nothing is drawn.
        double dis = Math.sqrt(a * a + b * b - c * c);
        final double z2 = a * a + b * b;

        if(Double.isNaN(dis)) return;

        starth.mul(z2);
        endh.mul(z2);

        double s, e;

        // Solves the y coordinate of the parametrisation for t, or the x coordinate when |b| is
        // larger, so the division is always by the bigger of a and b. The clamp below then cuts
        // the range to the circle.
        if ((a * a) > (b * b)) {
            s = (starth.yr + b * c) / (-a * dis);
            e = (endh.yr + b * c) / (-a * dis);
        } else {
            s = (starth.xr + a * c) / (b * dis);
            e = (endh.xr + a * c) / (b * dis);
        }

        if (e < s) {
            double t = s;
            s = e;
            e = t;
        }

        if (s < -1)
            s = -1;
        if (e > 1)
            e = 1;

        ex1.assign(-a * c + s * b * dis, -b * c - s * a * dis, z2);
        hyperbolicPort.htrans.toPoint(ex1, dpp);
        double xx = dpp.getX();
        double yy = dpp.getY();


        ex1.assign(-a*c + e*b*dis, -b*c - e*a*dis, z2);
        hyperbolicPort.htrans.toPoint(ex1, dpp);
        xx -= dpp.getX();
        yy -= dpp.getY();

        final double diff = Math.sqrt(xx*xx + yy*yy);


        // Takes about one sample per 4 pixels of chord, between 4 and 100 steps. A 200-pixel chord
        // gives 50 steps and 51 points, and 100 steps still fit the 101-slot arrays.
        int number = Math.min( (int) Math.max( diff / 4.0,
                                                    4.0),
                                                100); //should not be hardcoded


        final double delta = (e - s) / number;

        double t = s;
        for (int i = 0; i <= number; i++) {
            ex1.assign(-a * c + t * b * dis, -b * c - t * a * dis, z2); // Vec

            hyperbolicPort.htrans.toPoint(ex1, dpp); // dpp ist Point2D
            px[i] = (int) dpp.getX();
            py[i] = (int) dpp.getY();
            t += delta;
        }

        int len = number + 1;

        g.setColor(app.getLineColor(hyperbolicPort.colorSpace.background));
        g.drawPolyline(px, py, len);
    }

}
