/*
 * Maps between screen pixels and the hyperbolic plane shown as a disk of radius scale centred on
 * translation. toVec treats the pixel as a Poincaré disk point and converts it to Klein
 * coordinates with ratio 2/(1+n); toPoint inverts this with 1/(1+sqrt(1-n)), written as b -
 * sqrt(b²-b) for b = 1/n, and returns whether the point lies inside the disk.
 */
package de.telnetec.ports;

import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;

import java.awt.Point;

public class HyperbolicCoordinateTransformation extends
	    CoordinateTranformation {

	  public double scale = 150.0;
	  public Point translation = new Point(200, 200);

	  public void toVec(Point p, Vec pp) {
	    toVec(p.x, p.y, pp);
	  }

	  public void toVec(double x, double y, Vec pp) {
	    double px = (x - translation.x) / this.scale;
	    double py = (y - translation.y) / this.scale;

	    double n = (px) * (px) + (py) * (py);
	    double ss;
	    if (n < 1)
	      ss = 2 / (n + 1);
	    else
	      ss = 1 / Math.sqrt(n);

	    pp.assign(px * ss, py * ss, 1);
	  }

	  Vec tmp = new Vec(0, 0, 0);

	  public boolean toPoint(Vec pp, Point2D p) {
	    tmp.assign(pp).normalizeMax();
	    double x = tmp.xr / tmp.zr;
	    double y = tmp.yr / tmp.zr;
	    double n = x * x + y * y;
	    if (n == 0) {
	      p.setLocation(translation.x, translation.y);
	      return true;
	    }
	    double b = 1 / n;

        double ss;
	    if(b>1){
	    	ss =  b-Math.sqrt(b*b-b);
	    } else 
	    	ss= b+Math.sqrt(-b*b+b);
	    // E.g. scale 150, translation (200,200) and Klein (0.6,0) give n 0.36, ss about 0.556 and
	    // pixel (250,200); toVec maps 250 back to 0.6.
	    p.setLocation(x*ss*scale+translation.x,y*ss*scale+translation.y);
	    
	    return b>1;
	  }

	  public boolean toPoint(double x, double y, double z, Point p) {
	    // Points at infinity return false and leave p unchanged.
	    if (z==0 )
	    	return false;
	    x/=z;
	    y/=z;
	    double n =x*x+y*y;
	    if(n==0) {
	    	p.move(translation.x,translation.y);
	    	return true;  
	    }
	    double b=1/n;
	    double ss;
	    if(b>1){
	    	ss =  b-Math.sqrt(b*b-b);
	    } else 
	    	ss= b+Math.sqrt(-b*b+b);
	    p.x=(int)(x*ss*scale+translation.x);
	    p.y=(int)(y*ss*scale+translation.y);
	    return b>1;
	  }

	}
