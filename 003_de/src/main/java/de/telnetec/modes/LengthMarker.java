/*
 * Draws a ruler-like band between two screen points, with a small cross at each world unit and a
 * label with the metric distance between the matching world points. setStart and setEnd convert
 * world vectors to screen points and keep copies of the vectors. paint uses the screen points for
 * geometry and the world vectors for the label, and only works in Euclidean views. Callers share
 * one instance from getInstance.
 */
package de.telnetec.modes;

import de.telnetec.geometry.Metric;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ModeListener;
import de.telnetec.ports.PortView;
import de.telnetec.ports.ScreenTransform;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

class LengthMarker implements ModeListener {

    private Point startPoint = new Point();

    private Point endPoint = new Point();

    private Polygon markerPolygon = new Polygon(new int[4], new int[4], 4);

    /**
     * Shared instance returned by getInstance; all callers change the same start, end and metric.
     */
    private static LengthMarker INSTANCE = new LengthMarker();

    private Complex labelText = new Complex();

    private Vec startVec = new Vec(0, 0, 0);

    private Vec endVec = new Vec(0, 0, 0);

    /**
     * Metric used to compute the label; it may differ from the view's own geometry.
     */
    Metric kind = Metric.DEFAULT;

    public void setKind(Metric kind) {
        this.kind = kind;
    }

    public void paintOverlay(Graphics2D g, PortView p) {
    }

    public void paint(Graphics2D g, PortView p) {
        // A pixels-per-unit scale is needed for the ticks, and only EuclideanPort provides one.
        if (!(p instanceof EuclideanPort)) {
            return;
        }
        double dx = endPoint.x - startPoint.x;
        double dy = endPoint.y - startPoint.y;
        double len = Math.sqrt(dx * dx + dy * dy);

        // Equal end points give no direction, and the division below would fail.
        if (len == 0)
            return;

        dx /= len;
        dy /= len;

        // dx1, dy1 are one world unit in pixels along the line.
        double d = ((EuclideanPort) p).getPixelsPerUnit();
        double dx1 = dx * d;
        double dy1 = dy * d;

        // Corners lie 4 pixels either side of the line and reach half a unit past each end.
        // Example: (0,0) to (100,0) with 50 pixels per unit gives x from -25 to 125 and y of 4 and
        // -4.
        markerPolygon.xpoints[0] = (int) (startPoint.x - 4 * dy - dx1 / 2);
        markerPolygon.xpoints[1] = (int) (endPoint.x - 4 * dy + dx1 / 2);
        markerPolygon.xpoints[2] = (int) (endPoint.x + 4 * dy + dx1 / 2);
        markerPolygon.xpoints[3] = (int) (startPoint.x + 4 * dy - dx1 / 2);

        markerPolygon.ypoints[0] = (int) (startPoint.y + 4 * dx - dy1 / 2);
        markerPolygon.ypoints[1] = (int) (endPoint.y + 4 * dx + dy1 / 2);
        markerPolygon.ypoints[2] = (int) (endPoint.y - 4 * dx + dy1 / 2);
        markerPolygon.ypoints[3] = (int) (startPoint.y - 4 * dx - dy1 / 2);

        g.setColor(new Color(1f, 1f, 0.6f));
        g.fillPolygon(markerPolygon.xpoints, markerPolygon.ypoints,
                markerPolygon.npoints);
        g.setColor(new Color(0.4f, 0.4f, 0.4f));
        g.drawPolygon(markerPolygon.xpoints, markerPolygon.ypoints,
                markerPolygon.npoints);

        g.setColor(Color.black);
        // A cross is drawn at every whole unit up to half a unit past the end. With length 100 and
        // 50 pixels per unit, i=1 (50<125) and i=2 (100<125) are drawn, and i=3 (150) is not.
        for (int i = 1; i * d < len+d/2; i++) {
            g.drawLine((int) (startPoint.x + i * dx1 + 0.5), (int) (startPoint.y + i * dy1 + 0.5),
                       (int) (startPoint.x + i * dx1 - 0.5), (int) (startPoint.y + i * dy1 - 0.5));
            g.drawLine((int) (startPoint.x + i * dx1 - 0.5), (int) (startPoint.y + i * dy1 + 0.5),
                       (int) (startPoint.x + i * dx1 + 0.5), (int) (startPoint.y + i * dy1 - 0.5));
        }
        // The label sits 10 pixels right of the midpoint. It goes 10 pixels up when dx*dy is
        // positive, otherwise 20 pixels down.
        int dy2 = dx*dy > 0 ? -10 : 20;
        int dx2 = 10;
        // distance writes its result into labelText, which is reused on every paint.
        kind.distance(startVec, endVec, labelText);
        g.drawString(labelText.format(), (int) ((startPoint.x + endPoint.x) / 2.0 + dx2),
                     (int) ((startPoint.y + endPoint.y) / 2.0 + dy2));
    }
    
    /**
     * Returns the shared instance.
     */
    public static LengthMarker getInstance() {
        return INSTANCE;
    }
    
    public void setStart(Vec v, ScreenTransform p) {
        p.toScreen(v, startPoint);
        startVec.assign(v);
    }

    public void setEnd(Vec v, ScreenTransform p) {
        p.toScreen(v, endPoint);
        endVec.assign(v);
    }

}
