/*
 * Viewport polygon for a PGIFS element: the constructor projects each of its n points through the
 * spherical transformation into poly. recalcXX reprojects them in place, while recalc only flags a
 * redraw and updates validity.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;

/**
 * A SphericalIFS is the viewports counterpart of a real IFS
 */
public class SphericalIFS
  extends GenericIFS {


  public SphericalIFS(PGElement pp, SphericalPort po) {
    super(pp, po);
    idea2 = (PGIFS)pp;
    len = idea2.n;
    
    for (int i = 0; i < len; i++)
      {
	((SphericalPort)viewport).strans.toPoint(idea2.pts[i],p);
	poly.addPoint(p.x,p.y);
      }
  }

  public void recalcXX() {
    requestStop();
    valid = (idea.valid) && (idea.real || viewport.complex);
    for (int i = 0; i< len; i++)
      {
	viewport.toPoint(idea2.pts[i],p);
	poly.xpoints[i] = p.x;
	poly.ypoints[i] = p.y;
      }
  }


  public void recalc() {
    needsClear = true;
    valid = (idea.valid) && (idea.real || viewport.complex);
  }
}
