/*
 * Builds the inherited polygon poly at construction by projecting each of the element's n points
 * to the screen and appending it.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;

public class EuclideanIFS extends GenericIFS {
  public EuclideanIFS(PGElement pe,ViewPort po) {
    super(pe,po);
    idea2=(PGIFS)pe;
    len=((PGIFS)idea).n;
    for (int i=0;i<len;i++) {
      viewport.toPoint(idea2.pts[i],p);
      poly.addPoint(p.x,p.y);
    }
  }
}
