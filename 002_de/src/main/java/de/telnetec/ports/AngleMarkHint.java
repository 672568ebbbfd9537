/*
 * Draws an angle mark where two lines meet. calculateHint must run first: it finds the
 * intersection and two unit directions along the lines, flips each direction toward a reference
 * point, and stores the results in fields. drawPreHint then draws a filled wedge from those
 * fields, with an optional arrowhead. drawPostHint draws nothing.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.Point;

public class AngleMarkHint implements Hinter {

    private Point ip0 = new Point();

    private Vec p0 = new Vec(0,0,0);
    //calculated by calculateHint
    private double dx1,dy1,dx2,dy2; // from the root point
    
    /**
     * The lines are in homogeneous coordinates, so the cross product is their intersection;
     * rotating each normal (x, y) to (-y, x) gives a direction along the line. Direction 1 is
     * flipped toward the side of l2 where p lies, direction 2 toward the side of l1 where q lies,
     * and each is scaled to length 30. Returns +1 or -1 from the sign of those side tests times
     * the orientation det.
     */
    public int calculateHint(ViewPort s, PGLine l1, PGLine l2, Vec p, Vec q) {

        p0.cross(l1.coord, l2.coord);
        
        s.toPoint(p0, ip0); //p0 wird zum punkt umgerechnet, result:ip0
        
        dx1 = -l1.coord.yr;
        dy1 = l1.coord.xr;
        dx2 = -l2.coord.yr;
        dy2 =  l2.coord.xr;
        
        double n = Math.sqrt(dx1*dx1 + dy1*dy1);
        dx1/=n;dy1/=n;
        n = Math.sqrt(dx2*dx2 + dy2*dy2);
        dx2/=n;dy2/=n;
        
        double l2d = l1.coord.xr * dx2 + l1.coord.yr * dy2;   // l1 dot d2
        double l2p = l1.coord.xr * q.xr + l1.coord.yr * q.yr + l1.coord.zr * q.zr;
        double l1d = l2.coord.xr * dx1 + l2.coord.yr * dy1;  // l2 dot d1
        double l1p = l2.coord.xr * p.xr + l2.coord.yr * p.yr + l2.coord.zr * p.zr;
        
        // det is taken from the unit directions before the flips, so only the product in the
        // return value reflects them.
        double det = dx1 * dy2 - dx2 * dy1;

        dx1= (l1d*l1p>0) ?dx1*30:-dx1*30;
        dx2= (l2d*l2p>0) ?dx2*30:-dx2*30;
        dy1= (l1d*l1p>0) ?dy1*30:-dy1*30;
        dy2= (l2d*l2p>0) ?dy2*30:-dy2*30;
        
        return  (l2d*l2p*l1d*l1p*det>0) ? 1:-1;
    }

    boolean arrow = false;

    public boolean isArrow() {
	    return arrow;
    }

    public void setArrow(boolean a) {
	    arrow = a;
    }
    

    /**
     * Static scratch arrays shared by all instances, refilled on every arrow draw.
     */
    static final int[] arx = new int[4];
    static final int[] ary = new int[4];

    /**
     * atan2 is given x first, so the angles are measured from the y axis; 90 degrees are
     * subtracted and the sweep w2 is reduced into -180..180, for example a start of 170 and an end
     * of -170 give a sweep of 20.
     */
    public void drawPreHint(Graphics2D gr, ViewPort s) {

    	double w1 = Math.atan2(dx1,dy1) * 180 / Math.PI - 90;
    	double w2 = Math.atan2(dx2,dy2) * 180 / Math.PI - 90;
    	w2 -= w1;
    	
    	if (w2>180) {
    		w2 -= 360;
    	}
    	if (w2<-180) {
    		w2 += 360;
    	}

    	gr.setColor(s.colorSpace.getSelectionColor());
        // The wider arc in the selection colour under a narrower translucent black one leaves a
        // 3-pixel rim.
        gr.fillArc(ip0.x-33, ip0.y-33, 66, 66, (int)w1, (int)w2);
        gr.setColor(s.colorSpace.getBlack(0.3));
        gr.fillArc(ip0.x-30, ip0.y-30, 60, 60, (int)w1, (int)w2);

	if (arrow) {
            double ww2 = Math.atan2(dx2,dy2);
	    double ww3;
	    // The arrowhead tip lies on the second direction at radius 32, and its base points are 0.3
	    // radians to one side at radii 27 and 37; the side depends on the sign of w1 minus the
	    // sweep.
	    if (w1 - w2 <0) {
		ww3 = ww2 - .3;
	    } else {
		ww3 = ww2 + .3;
	    }
	    
	    arx[0] = (int)(ip0.x + Math.sin(ww2)*32);
	    ary[0] = (int)(ip0.y + Math.cos(ww2)*32);
	    arx[1] = (int)(ip0.x + Math.sin(ww3)*27);
	    ary[1] = (int)(ip0.y + Math.cos(ww3)*27);
	    arx[2] = (int)(ip0.x + Math.sin(ww3)*37);
	    ary[2] = (int)(ip0.y + Math.cos(ww3)*37);
	    arx[3] = (int)(ip0.x + Math.sin(ww2)*32);
	    ary[3] = (int)(ip0.y + Math.cos(ww2)*32);
	    gr.setColor(s.colorSpace.getSelectionColor());
	    gr.fillPolygon(arx,ary,4);

	}

    }

    /**
     * Method is empty; no post hint is drawn.
     */
    public void drawPostHint(Graphics2D gr, ViewPort s) {
    }

}
