/*
 * Path drawer for a locus in a Euclidean port. It remembers the view's origin and scale, so that
 * stored screen points can be remapped after the view changes. When the element shares the port's
 * space, it refreshes the locus direction before each update.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public class LocusZoomPort extends PathDrawer {
	public LocusZoomPort(PGElement G, ViewPort port) {
		super(G, port);
		originX=((EuclideanPort)port).transform.origin.x;
		originY=((EuclideanPort)port).transform.origin.y;
		scale=((EuclideanPort)port).transform.scale;
		foreignSpace=port.getSpace()!=((de.telnetec.geometry.PGObject)G).space;
	}	

	double originX, originY;
	double scale;
	
	@Override
	public void refresh() {
		super.refresh();
		originX=((EuclideanPort)port).transform.origin.x;
		originY=((EuclideanPort)port).transform.origin.y;
		scale=((EuclideanPort)port).transform.scale;
	}

	/** maps the stored points from the old view transform to the current one */
	@Override
	public void transformPoints() {
		EuclideanPort ep=(EuclideanPort)port;
		for (int i=0;i<count+1 && i<1000;i++) {
			// Undoes the old transform and applies the new one. For example, with old origin 0 and
			// scale 10, and new origin 5 and scale 20, x 30 becomes 30/10*20+5 = 65.
			xs[i]=(xs[i]-originX)/scale*ep.transform.scale+ep.transform.origin.x;
			ys[i]=(ys[i]-originY)/scale*ep.transform.scale+ep.transform.origin.y;
		}
	}

	public void updateLocus() {
		Locus li=(Locus)element.algorithm;
		switch (li.parameterKind) {
		case 1:
			// For parameter kind 1, the direction is the normalized cross product of the origin
			// and the mover's position, scaled to a tenth of the view scale.
			direction.assignCross(Vec.ORIGIN, li.mover.position).normalize();
			direction.multiply(((EuclideanPort)port).transform.scale/10.0);
			li.directionX=direction.partX;
			li.directionY=direction.partY;
			li.directionZ=direction.partZ;
			break;
		default:
			break;
		}
	}

	@Override
	public void update() {
		if (!foreignSpace) updateLocus();
		super.update();
	}
}
