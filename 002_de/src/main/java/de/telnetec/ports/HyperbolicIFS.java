/*
 * Draws an iterated function system in the hyperbolic disk view: the constructor turns the
 * element's n points into screen positions collected in poly, and drawPoint plots a single pixel
 * only when it lies strictly inside the disk of the port's transformation.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;

import java.awt.Color;
import java.awt.Point;

public class HyperbolicIFS extends GenericIFS{

        public HyperbolicIFS(PGElement pp, ViewPort po) {
            super(pp,po);
            idea2 =(PGIFS)pp;
            hypo = (HyperbolicPort)po;
            len=((PGIFS)idea).n;
            for (int i = 0; i < len; i++) {
                viewport.toPoint(idea2.pts[i],p);
                poly.addPoint(p.x,p.y);
            }
        }
        
        HyperbolicPort hypo = null;

        protected void drawPoint(Color c,Point p){
             int dx=p.x-hypo.htrans.translation.x;
             int dy=p.y-hypo.htrans.translation.y;
             if(dx*dx+dy*dy<hypo.htrans.scale*hypo.htrans.scale){
                 gra.drawLine(p.x,p.y,p.x,p.y);
             }
        }

}
