/*
 * Builds the screen polygon for a polygon element by mapping each of its vectorCount vectors to a
 * screen point, in order, when the port is created.
 */
package de.telnetec.ports;

import de.telnetec.geometry.IFSElement;
import de.telnetec.geometry.PGElement;

public class PolygonPort extends GenericIFSPort {
	public PolygonPort(PGElement e, ViewPort c) {
		super(e, c);
		ifsElement = (IFSElement) e;
		pointCount = ((IFSElement) super.element).vectorCount;
		for (int i = 0; i < pointCount; i++) {
			context.layoutManager.toScreenPoint(ifsElement.vectors[i], tmpPoint);
			polygon.addPoint(tmpPoint.x, tmpPoint.y);
		}
	}
}
