/*
 * Draws a filled polygon in the hyperbolic port from vertices in homogeneous coordinates. recalc
 * walks the edges in order, and connect1 clips each edge against the plane z = 0, keeping the part
 * with z >= 0 and running along z = 0 between where the outline leaves and re-enters. connect
 * samples each kept stretch into screen points; the samples land in xp/yp, which draw paints and
 * poly shares for isHot.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * a polygon in the hyperbolic port
 */

public class HyperbolicPolygon extends ViewPortElement {
    int xp[], yp[];
    Point tmpp = new Point();
    protected int len;
    protected MyPolygon poly = new MyPolygon();
    protected Point p = new Point();
    Vec tmp = new Vec(0,0,0), tmpv = new Vec(0,0,0);
    Vec tmp1 = new Vec(0,0,0), tmp2 = new Vec(0,0,0);
    double res = 50.0;
    double delta = 1.0/res;
    int count = 0;
    double dia = 0.0, tx=0.0, ty=0.0;

    HyperbolicPort myHPort;

    /**
     * Exit point of the last edge that crossed z = 0. It stays in these fields between connect1
     * calls, so a later re-entering edge can run along z = 0 from it.
     */
    double ox, oy, oz;
    double ux, uy, uz;


    public HyperbolicPolygon(PGElement pe, ViewPort po) {
        super(pe, po);
        myHPort = (HyperbolicPort)po;
        len = ((PGPolygon)idea).poly.size();
        // Each connect call writes about 50 samples, since t steps by 0.02 below 1.0, and an edge
        // takes at most two calls. So len*res*2 slots give each edge room for about 100 points.
        int sz = (int)(len*res)*2;
        xp = new int[sz];
        yp = new int[sz];
        dia = ((HyperbolicPort)po).htrans.scale;
        tx = ((HyperbolicPort)po).htrans.translation.x;
        ty = ((HyperbolicPort)po).htrans.translation.y;
    }

    private int connect1(double ax, double ay, double az, 
                         double bx, double by, double bz,
                         int xp[], int yp[], int count, int sign
                         ) {
        double n = 0.0;
        if (sign*az<0.0 && (sign*bz)<0.0) {
            return count;
        }
        if (sign*az>=0.0 && (sign*bz)>=0.0) {
            return connect(ax, ay, az, bx, by, bz, xp, yp, count, 0);
        }
        // Leaving the visible side: o is the edge's point on z = 0, scaled to unit length in x and
        // y, and the edge is drawn only up to it.
        if (sign*az>=0.0 && (sign*bz)<0.0) {
            ox = (sign*( -bz*ax + az*bx ) );
            oy = (sign*( -bz*ay + az*by ) );
            oz = 0.0;
            n = Math.sqrt( ox*ox + oy*oy );
            ox /= n;
            oy /= n;
            return connect(ax, ay, az, ox, oy, oz, xp, yp, count, 0);
        }
        // Re-entering: u is the entry point. The outline first follows z = 0 from the stored exit
        // o to u, then the edge from u to b. This needs an earlier exit, which recalc arranges by
        // starting at a vertex with z > 0.
        if (sign*az<0.0 && (sign*bz)>=0.0) {
            ux = (sign*(  bz*ax - az*bx ) );
            uy = (sign*(  bz*ay - az*by ) );
            uz = 0.0;
            n = Math.sqrt( ux*ux + uy*uy );
            ux /= n;
            uy /= n;
            count = connect(ox, oy, oz, ux, uy, uz, xp, yp, count, 0);
            return connect(ux, uy, uz, bx, by, bz, xp, yp, count, 0);
        }
        return 0;
    }

    private int connect(double ax, double ay, double az,
                        double bx, double by, double bz, int xp[], int yp[], int count,
                        int interate
                        ) {
        double cx, cy, cz;
        
        // Straight interpolation of the homogeneous coordinates, with each sample mapped to the
        // screen by htrans.toPoint.
        for (double t=0.0; t<1.0; t+=0.02) {
            cx = (1.0-t)*ax + t*bx;
            cy = (1.0-t)*ay + t*by;
            cz = (1.0-t)*az + t*bz;
            myHPort.htrans.toPoint(cx, cy, cz, tmpp);
            xp[count] = tmpp.x;
            yp[count] =  tmpp.y;
            count++;
        }

        return count;
    }

    public void recalc() {

        PGPolygon idea = (PGPolygon) this.idea;
        dia = myHPort.htrans.scale;
        tx = myHPort.htrans.translation.x;
        ty = myHPort.htrans.translation.y;

        valid = idea.valid && (idea.real || myHPort.complex) ;

        count = 0;
        int mc = -1;
        // Once mc is found, the bound grows so that the walk wraps with i%len back to vertex mc
        // and closes the outline. With len = 4 and the first z > 0 vertex at index 1, i runs 0..5
        // and the edges are 1-2, 2-3, 3-0 and 0-1. If no vertex has z > 0, count stays 0.
        for (int i=0;i<len+mc+1;i++) {
            tmp.assign((idea.poly.elementAt(i%len).coord));    
            if (mc != -1)
                count = connect1(tmp1.xr, tmp1.yr,tmp1.zr,
                                 tmp.xr, tmp.yr, tmp.zr, xp, yp, count, 1);
            else if (tmp.zr > 0)  {
                mc = i;
                    
            }
            tmp1.assign(tmp);

        }
        // poly takes the new outline by reference, without copying it; getBounds() refreshes the
        // box that contains() tests first.
        poly.xpoints = xp; poly.ypoints = yp; poly.npoints = count;
        poly.getBounds();
    }

    public void printPS(int sig, int sig1) {
    }

    public void drawHQ(Graphics2D g) {       
    }

    public void draw(Graphics2D g) {
        Color c = proposedFillColor();
        Color c1 = viewport.colorSpace.getSelectionColor();
        Color blk = proposedMainColor();

        if (valid) 
            if (ideaSelOrHigh() || isVisible()) {
                g.setColor(c);
                g.fillPolygon(xp, yp, count);
         
                if (ideaSelOrHigh()) {
                    g.setColor(c1);
                    // Selection outline drawn shifted one pixel right, down, left and up. The
                    // translations sum to zero, so the final outline in the main colour sits at
                    // the original position.
                    g.translate(1,0);
                    g.drawPolygon(xp, yp, count);
                    g.translate(-1,1);
                    g.drawPolygon(xp, yp, count);
                    g.translate(-1,-1);
                    g.drawPolygon(xp, yp, count);
                    g.translate(1,-1);
                    g.drawPolygon(xp, yp, count);
                    g.translate(0,1);
                    g.setColor(blk);
                    g.drawPolygon(xp, yp, count);
                }
                else {
                    g.setColor(blk);
                    g.drawPolygon(xp, yp, count);
                }
            }
    }

    public boolean isHot(int x, int y) {
        // recalc has set poly to the current outline and its bounds.
        return isSelectable() && poly.contains(x, y);
    }

 

} // end of class HyperbolicPolygon
