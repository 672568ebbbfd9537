/*
 * Polygon port for an IFS element on a spherical view: the constructor snaps every vector of the
 * element onto the sphere once and adds the resulting screen points to the polygon.
 */
package de.telnetec.ports;

import de.telnetec.geometry.IFSElement;
import de.telnetec.geometry.PGElement;

public class PolygonPort2 extends GenericIFSPort {
    public PolygonPort2(PGElement element, SphericalPort port) {
        super(element, port);
        this.ifsElement = (IFSElement)element;
        this.pointCount = this.ifsElement.vectorCount;

        for(int i = 0; i < this.pointCount; ++i) {
            ((SphericalPort)this.context).sphere.snapPoint(this.ifsElement.vectors[i], this.tmpPoint);
            this.polygon.addPoint(this.tmpPoint.x, this.tmpPoint.y);
        }

    }

    /**
     * Only marks the port dirty and recomputes visibility; the polygon points from the constructor
     * are not rebuilt here.
     */
    public void update() {
        this.dirty = true;
        this.active = this.element.drawable && (this.element.visible || this.context.active);
    }
}
