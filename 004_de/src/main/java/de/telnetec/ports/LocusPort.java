/*
 * Draws a locus curve in a Euclidean port and keeps stored screen points in step with pans and
 * zooms. The view origin and scale are cached at construction and in updateTransform.
 * transformPoints maps stored points from the cached view into the current one. For kind 1 loci in
 * the element's own geometry, updateLocus stores a scaled, normalized axis on the locus before the
 * superclass runs.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.IncidenceInfo;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

public final class LocusPort extends CurvePort {
	
	private double offsetX;
	private double offsetY;
	private double portScale;

    public LocusPort(PGElement x, Port port) {
	super(x,port);
	
	offsetX = ((EuclideanPort)port).view.origin.xCoord;
	offsetY = ((EuclideanPort)port).view.origin.yCoord;
	portScale = ((EuclideanPort)port).view.scale;
	foreignGeometry = port.getGeometry() != ((IncidenceInfo)x).geometry;
    }

	@Override
	public final void updateTransform() {
		super.updateTransform();
		offsetX = ((EuclideanPort)port).view.origin.xCoord;
		offsetY = ((EuclideanPort)port).view.origin.yCoord;
		portScale = ((EuclideanPort)port).view.scale;
	}

	@Override
	public final void transformPoints() {
		EuclideanPort euclidean = (EuclideanPort)port;
		for (int i = 0; i < lastIndex+1 && i < 1000; i++) {
			// Example: cached origin x 100 and scale 25, current origin x 120 and scale 50, so x
			// 150 becomes (50/25)*50+120 = 220. At most 1000 points are remapped.
			xs[i] = (xs[i]-offsetX)/portScale*euclidean.view.scale+euclidean.view.origin.xCoord;
			ys[i] = (ys[i]-offsetY)/portScale*euclidean.view.scale+euclidean.view.origin.yCoord;
		}
	}

    @Override
    public final void updateLocus() {
    	if (!foreignGeometry) {
    		LocusPort pom=this;

    		Locus locus = (Locus)pom.element.generator;
    		switch (locus.kind) {
    		case 1:
    			pom.majorAxis.cross(Vec.INFINITY_LINE, locus.secondary.position).normalize();
    			pom.majorAxis.scale(((EuclideanPort)pom.port).view.scale/10.0);
    			locus.majorX = pom.majorAxis.xRe;
    			locus.majorY = pom.majorAxis.yRe;
    			locus.majorZ = pom.majorAxis.zRe;
    			break;
    		default:
    			break;
    		}
    	}
    	super.updateLocus();
    }

}
