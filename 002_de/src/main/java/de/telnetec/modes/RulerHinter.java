/*
 * Draws a ruler hint between two points on Euclidean ports, with tick marks and the measured
 * distance. A single shared instance is kept. setStart and setEnd store each end both as a screen
 * pixel and as a world vector: the pixels shape the drawing, and the vectors feed the geometry's
 * distance. Other kinds of port draw nothing.
 */
package de.telnetec.modes;

import de.telnetec.geometry.Geometry;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.CoordinateTranformation;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.Hinter;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

class RulerHinter implements Hinter {
    private Point start, end;
    private Polygon ruler;
    private Complex dist;
    private static RulerHinter singleton = new RulerHinter();

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    /**
     * Defaults to Euclidean; setGeometry changes how the printed distance is measured.
     */
    Geometry geometry = Geometry.euclidean;

    private Vec startv, endv;

    RulerHinter() {
        end = new Point();
        start = new Point();
        startv = new Vec(0., 0., 0.);
        endv = new Vec(0., 0., 0.);
        ruler = new Polygon
                (new int[]{0, 0, 0, 0},
                        new int[]{0, 0, 0, 0}, 4);
        dist = new Complex();
    }

    public void drawPostHint(Graphics2D g, ViewPort p) {
    }

    public void drawPreHint(Graphics2D g, ViewPort p) {
        if (p instanceof EuclideanPort) {
            double dx = end.x - start.x;
            double dy = end.y - start.y;
            double n = Math.sqrt(dx * dx + dy * dy);
            // Coinciding ends give no direction, so nothing is drawn and a division by zero is
            // avoided.
            if (n == 0) {
                return;
            }
            dx /= n;
            dy /= n;

            // Screen spacing between ticks, as supplied by the port.
            double delta = ((EuclideanPort) p).getScaledDelta();
            double deltax = delta * dx;
            double deltay = delta * dy;

            // Corners lie 4 px on either side of the line, so the band is 8 px wide, and each end
            // sticks out by half a tick spacing.
            ruler.xpoints[0] = (int) (start.x - 4 * dy - deltax / 2);
            ruler.xpoints[1] = (int) (end.x - 4 * dy + deltax / 2);
            ruler.xpoints[2] = (int) (end.x + 4 * dy + deltax / 2);
            ruler.xpoints[3] = (int) (start.x + 4 * dy - deltax / 2);

            ruler.ypoints[0] = (int) (start.y + 4 * dx - deltay / 2);
            ruler.ypoints[1] = (int) (end.y + 4 * dx + deltay / 2);
            ruler.ypoints[2] = (int) (end.y - 4 * dx + deltay / 2);
            ruler.ypoints[3] = (int) (start.y - 4 * dx - deltay / 2);

            g.setColor(new Color(1f, 1f, 0.6f));
            g.fillPolygon(ruler.xpoints, ruler.ypoints, ruler.npoints);
            g.setColor(new Color(0.4f, 0.4f, 0.4f));
            g.drawPolygon(ruler.xpoints, ruler.ypoints, ruler.npoints);
            g.setColor(Color.black);

            // Ticks run while i·delta < n + delta/2. With n at 100 and delta at 30, they fall at
            // 30, 60 and 90, since 120 is not below 115.
            for (int i = 1; i * delta < n + delta / 2; i++) {
                // Each tick is a tiny cross made of two one-pixel diagonals.
                g.drawLine((int) (start.x + i * deltax + .5), (int) (start.y + i * deltay + .5), (int) (start.x + i * deltax - .5), (int) (start.y + i * deltay - .5));
                g.drawLine((int) (start.x + i * deltax - .5), (int) (start.y + i * deltay + .5), (int) (start.x + i * deltax + .5), (int) (start.y + i * deltay - .5));
            }
            // The label goes 10 px right of the midpoint, and 10 px up when dx and dy share a
            // sign, or 20 px down otherwise.
            int ddy = dy * dx > 0 ? -10 : 20;
            int ddx = 10;
            geometry.distance(startv, endv, dist);
            g.drawString(dist.nicePrint(), (int) ((start.x + end.x) / 2.0 + ddx), (int) ((start.y + end.y) / 2.0 + ddy));
        }
    }

    public static RulerHinter getInstance() {
        return singleton;
    }

    public void setStart(Vec v, CoordinateTranformation ctf) {
        ctf.toPoint(v, start);
        startv.assign(v);
    }

    public void setEnd(Vec v, CoordinateTranformation ctf) {
        ctf.toPoint(v, end);
        endv.assign(v);
    }
}
