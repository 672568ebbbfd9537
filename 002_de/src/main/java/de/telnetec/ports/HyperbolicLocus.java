/*
 * Hyperbolic locus: polarFlag marks a polar mismatch between port and locus, and the segment limit
 * is 0.3·scale², e.g. 12000 at scale 200.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLocus;

public class HyperbolicLocus extends GenericLocus {



  public HyperbolicLocus(PGElement pe, ViewPort po) {
    super(pe, po);
    polarFlag = po.isPolar() != ((PGLocus) pe).isPolar;
  }

  public int maximalSegmentLength2() {
    double diam = ((HyperbolicPort)viewport).htrans.scale;
    return  (int)(diam*diam*0.3);
  }

}
