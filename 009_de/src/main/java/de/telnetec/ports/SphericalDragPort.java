/*
 * Traces a curve on a spherical view. It copies the sphere's rotation, centre, radius and zoom
 * from the SphericalPort when built and again on each update. projectPoints lifts each traced
 * screen point onto the unit sphere, rotates and scales it, then projects it back to the screen.
 * flipped is set when the port's polar flag differs from the owner's, and it selects sphere-based
 * step adaptation and its own coarse and fine limits. advance keeps the previous and current
 * screen positions in A/B and C/D for adaptStepScale to compare.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Location;
import de.telnetec.math.Rotation;
import de.telnetec.math.Vec;

public class SphericalDragPort extends CurveTracePort {
	
	
	private Rotation rotation=new Rotation();
	private int centerX,centerY;
	private double radius;
    private double speed=1;
	
	
	
	
	private Vec dirA=new Vec();
	private Vec dirB=new Vec();
    private Location pointA=new Location();
	private Location pointB=new Location();
	private Location pointC=new Location();
	private Location pointD=new Location();
	private Vec tmp=new Vec();
	private boolean flipped=false;

	/**
	 * The port must be a SphericalPort and the owner a PolarElement; otherwise the casts throw
	 * ClassCastException.
	 */
	public SphericalDragPort(PGElement owner, ViewPort port) {
		super(owner, port);
        rotation.set(((SphericalPort)port).sphere.rotation);
		centerX=((SphericalPort)port).sphere.center.x;
		centerY=((SphericalPort)port).sphere.center.y;
		radius=((SphericalPort)port).sphere.radius;
        speed=((SphericalPort)port).sphere.zoom;
		flipped=(port.isPolar() != ((de.telnetec.geometry.PolarElement)owner).polar);
	}

	public void update() {
		super.update();
		rotation.set(((SphericalPort)animationController).sphere.rotation);
		centerX=((SphericalPort)animationController).sphere.center.x;
		centerY=((SphericalPort)animationController).sphere.center.y;
		radius=((SphericalPort)animationController).sphere.radius;
        speed=((SphericalPort)animationController).sphere.zoom;
	}

	public void projectPoints() {
		SphericalPort sp=(SphericalPort)animationController;
		// Handles pointCount+1 points, capped at 999 whatever pointCount is.
		for (int i = 0; i < pointCount+1&& i < 999; i++) {
			// Example: with centreX=100, radius=50 and xs=125, x=0.5; with y=0,
			// z=sqrt(0.75)≈0.866. Points outside the disc get z=0.
			double x=(xs[i]-centerX)/radius;
			double y=(ys[i]-centerY)/radius;
			double z2=1-x*x-y*y;
			double z=z2>0?Math.sqrt(z2):0;

			dirA.set(x,y,z);
			rotation.apply(dirA,tmp);
            // Only the x and y parts, real and imaginary, are scaled by the zoom; z is left as it
            // is.
            tmp.xr*=speed;
            tmp.yr*=speed;
            tmp.xi*=speed;
            tmp.yi*=speed;


			sp.sphere.project(tmp,result);
			xs[i]=result.getX();
			ys[i]=result.getY();
		}
		
	}

	/**
	 * Grows with the square of the radius: a radius of 100 gives 3000.
	 */
	public int stepBudget() {
		int r=((SphericalPort)animationController).sphere.radius;
		return (int)(r*r*.3);
	}

	void adaptStepScale() {
		if(!flipped) {
			super.adaptStepScale();
		} else {
			// step lengths of the last two moves, measured on the sphere
			SphericalPort sp=(SphericalPort)animationController;
			double ox=sp.sphere.center.x;
			double oy=sp.sphere.center.y;
			// Holds the radius itself, which is squared inside each sqrt; each screen point is
			// lifted to a sphere of that radius.
			double r_sq=sp.sphere.radius;
			double ax=pointA.getX()-ox;
			double ay=pointA.getY()-oy;
			double bx=pointB.getX()-ox;
			double by=pointB.getY()-oy;
			dirA.set(ax,ay,Math.sqrt(r_sq*r_sq-ax*ax-ay*ay));
			dirB.set(bx,by,Math.sqrt(r_sq*r_sq-bx*bx-by*by));
			dirA.cross(dirB);
			// |a×b| equals r²·sinθ, so dividing once by r gives r·sinθ in pixels. With r=100 and
			// sinθ=0.1, r1 is 10. A point outside the disc gives NaN, which fails both tests below
			// and leaves stepScale unchanged.
			double r1=Math.sqrt(dirA.normSquared())/r_sq;
	
			double cx=pointC.getX()-ox;
			double cy=pointC.getY()-oy;
			double dx=pointD.getX()-ox;
			double dy=pointD.getY()-oy;
			dirA.set(cx,cy,Math.sqrt(r_sq*r_sq-cx*cx-cy*cy));
			dirB.set(dx,dy,Math.sqrt(r_sq*r_sq-dx*dx-dy*dy));
			dirA.cross(dirB);
			double r2=Math.sqrt(dirA.normSquared())/r_sq;
	
			// Both steps short means grow; either step long means shrink; otherwise the scale is
			// kept.
			if(r1<nearLimit&&r2<nearLimit) {
				stepScale*=growFactor;
			} else if(r1>farLimit||r2>farLimit) {
				stepScale/=shrinkFactor;
			}
		}
	}

	void useCoarseSettings() {
		// The flipped limits are equal, so any step other than exactly 14 changes the scale. They
		// are in pixels, because r1 and r2 are scaled by the radius.
		if(flipped) {
			maxStep=100;
			farLimit=14;
			nearLimit=14;
			stepLimit=10;
			growFactor=1.5;
			shrinkFactor=4;
		}else {
			maxStep=100;
			farLimit=10;
			nearLimit=1;
			stepLimit=10;
			growFactor=1.2;
			shrinkFactor=4;
		}
	}

	void useFineSettings() {
		if(flipped) {
			maxStep=10;
			farLimit=5;
			nearLimit=5;
			stepLimit=10;
			growFactor=1.5;
			shrinkFactor=4;
		} else {
			maxStep=10;
			// These unflipped limits are much smaller than the flipped pixel limits of 5.
			farLimit=0.01;
			nearLimit=0.001;
			stepLimit=10;
			growFactor=1.2;
			shrinkFactor=4;
	
		}
	}

    /**
     * B and D are shifted into A and C first, so that the previous move survives. pointB is
     * refreshed only when flipped, which is the only case in which adaptStepScale reads it.
     */
    void advance(Location cursor,double dt) {
        pointA.set(pointB);
        pointC.set(pointD);

        blend=0;
        if(flipped) {
            blend=animationHandler.estimate(1e-6,tmpLoc);
            current.add(tmpLoc);
            animationController.layoutManager.toScreen(tmpLoc,pointB);
        }
        animationController.layoutManager.toScreen(current,cursor);
        pointD.set(cursor);
    }
}
