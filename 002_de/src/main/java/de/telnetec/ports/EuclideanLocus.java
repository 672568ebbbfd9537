/*
 * Euclidean view of a locus. It records the transform origin and scale at each full recalc, so
 * recalcHushed can remap cached screen points to a new pan or zoom without resampling. Before each
 * draft, setup derives type-1 direction data unless polarFlag is set.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLocus;
import de.telnetec.math.Vec;

public class EuclideanLocus extends GenericLocus {
	double oldtx, oldty, oldscale;
	public EuclideanLocus (PGElement pe, ViewPort po) {
		super(pe, po);
		oldtx = ((EuclideanPort)po).etrans.origin.x;
		oldty = ((EuclideanPort)po).etrans.origin.y;
		oldscale = ((EuclideanPort)po).etrans.scale;
		
                polarFlag = po.isPolar() != ((PGLocus)pe).isPolar;
	}
        @Override
	public void recalc () {
		super.recalc();
		oldtx = ((EuclideanPort)viewport).etrans.origin.x;
		oldty = ((EuclideanPort)viewport).etrans.origin.y;
		oldscale = ((EuclideanPort)viewport).etrans.scale;
	}
        @Override
	public void recalcHushed () {
		EuclideanPort po = (EuclideanPort) viewport;
		// Each cached point is mapped back through the old transform and forward through the
		// current one, for at most 1000 points: old origin 100, scale 50 and x=150 give 1, which
		// at origin 0 and scale 100 becomes 100.
		for (int i = 0; i < len+1 && i<1000; i++) {
			plx[i] = (plx[i] - oldtx)/oldscale*po.etrans.scale + po.etrans.origin.x;
			ply[i] = (ply[i] - oldty)/oldscale*po.etrans.scale + po.etrans.origin.y;
		}
	}
	
	public void setup () {
		Locus loc = (Locus)idea.algorithm;
		switch (loc.type) {
			case 1:
				// Type 1 crosses e3 with the road's coordinates, normalizes, and divides by
				// scale/10, so the stored vector shrinks as the zoom grows.
				tmp.cross(Vec.e3, loc.road.coord).normalizeAbs();
				tmp.div(((EuclideanPort)viewport).etrans.scale/10);
				loc.ax = tmp.xr;
				loc.ay = tmp.yr;
				loc.az = tmp.zr;
				break;
		}
	}
	
        @Override
	public void recalcDraft () {
		if (!polarFlag) setup();
		super.recalcDraft();
	}
}
