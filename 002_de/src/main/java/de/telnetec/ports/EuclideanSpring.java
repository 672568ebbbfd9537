/*
 * Builds a zigzag outline for a spring drawn along a line, in unit coordinates from 0 at one end
 * to 1 at the other, with offsets alternating between plus and minus height. The zigzag count
 * follows the length: the rest length l0 for a hook spring in active simulation, otherwise the
 * current distance.
 */
package de.telnetec.ports;

import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;

public  class EuclideanSpring extends EuclideanStroke {
	
	int newn,n;
	

	public void init() {
	    double height;
       	    // 1 equals EuclideanShape.LINE.
       	    renderType=1;

	    height=2.5;
  	    if(((ViewPortElement)alias).idea.getBehavior() instanceof Spring) {
            PGLine  line= (PGLine) ((ViewPortElement)alias).idea;
	
	    Spring sp= ((Spring)((ViewPortElement)alias).idea.getBehavior());
	    
	    PGElement input[] = line.algorithm.getInput();
	    Vec p0= ((PGFlat)input[0]).coord;
	    Vec p1= ((PGFlat)input[1]).coord;

	    // Homogeneous coordinates become Cartesian by dividing by z.
	    double x0= p0.xr/p0.zr;
	    double y0= p0.yr/p0.zr;
	    double x1= p1.xr/p1.zr;
	    double y1= p1.yr/p1.zr;

	    double lnow = Math.sqrt((x0-x1)*(x0-x1)+(y0-y1)*(y0-y1));	
	
	    if(sp.type==Spring.HOOK) {

           double l;

	    if(sp.inActiveSimulation) l = sp.l0;
	    else l=lnow;

	    // One zig per 0.25 units of length; an infinite length uses 20.
	    newn = Double.isInfinite(l) ? 20 : (int) (l / 0.25);

	    } else newn = 20;
	    
	    height = line.getAppearance().primalSize;

	    }
	    
	    // Example: l=2 gives 8, and 8*1.3 gives 10.
	    newn =(int) (newn*1.3);
	    // A line shorter than 0.25 gives 0, raised to 2 so the spring still has zigzags.
	    if(newn==0) newn = 2;

	    if(n!=newn) {n=newn;
	   	       // Four extra slots hold two flat points at each end.
	   	       len=n+4;
		       shapeX=new double[len];
		       shapeY=new double[len];
		       plx=new double[len];
		       ply=new double[len];
		       plxi=new int[len];
		       plyi=new int[len];
		}
	     
	    // The points are evenly spaced: with n=2, delta=1/6 and x runs 0, 1/6, 1/3, 2/3, 5/6, 1,
	    // the last zig landing at 1-2*delta.
	    double delta = 0.5 / (n+1);
	    shapeX[0]=0.0;
	    shapeY[0]=0.0;
	    shapeX[1]=delta;
	    shapeY[1]=0.0;
	    for(int i=0; i<n; i++) {
	     shapeX[i+2]=delta*(2*i+2);
	     shapeY[i+2]= (i%2==0 ? height : -height);
	    }
	    shapeX[len-2]=1.0-delta;
	    shapeY[len-2]=0.0;
	    shapeX[len-1]=1.0;
	    shapeY[len-1]=0.0;
    }

}
