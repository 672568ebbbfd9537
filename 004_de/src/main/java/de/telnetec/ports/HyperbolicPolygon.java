/*
 * Builds a screen-space polygon from a polygon element for a hyperbolic port, and plots its pixels
 * only inside that port's projection disk.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PolygonElement;

import java.awt.Color;
import java.awt.Point;

public final class HyperbolicPolygon extends ElementView {

    private HyperbolicPort port = null;

    /**
     * The casts throw unless x is a PolygonElement and port is a HyperbolicPort.
     */
    public HyperbolicPolygon(PGElement x, Port port) {
        super(x, port);
        this.polygonElement = (PolygonElement) x;
        this.port = (HyperbolicPort) port;

        // convert the vertices to screen coordinates
        vertexCount = ((PolygonElement) this.element).pointCount;
        for (int i = 0; i < vertexCount; i++) {
            PointUtil.toScreen(polygonElement.points[i], screenPoint);
            polygon.addPoint(screenPoint.x, screenPoint.y);
        }
    }

    @Override
    protected final void drawPoint(Color pc, Point q) {
        // The strict test skips the rim: with radius 150 and center (200,200), the point (350,200)
        // gives 22500, which is not less than 22500, so it is not drawn.
        final int x = q.x - port.projection.center.x;
        final int y = q.y - port.projection.center.y;

        // only draw points inside the hyperbolic disk
        if (x * x + y * y < port.projection.radius * port.projection.radius)
            graphics.drawLine(q.x, q.y, q.x, q.y);
    }
}
