/*
 * Builds the polygon's screen outline once, at construction. Each of the element's vertexCount
 * vertices is converted to a screen point and appended to shape.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PolygonElement;

public final class PolygonPort extends ElementView {

    public PolygonPort(PGElement x, Port port) {
	super(x,port);
	polygon = (PolygonElement)x;

	this.count = ((PolygonElement)this.element).vertexCount;
	for (int i=0; i<this.count; i++) {
	    this.port.pointToScreenPort(polygon.vertices[i],screenPoint);
	    shape.addPoint(screenPoint.x,screenPoint.y);
	}
    }
}
