package de.telnetec.ports;

import de.telnetec.animations.Spring;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Point2;
import de.telnetec.math.Vec;

/**
 * Computes the zig-zag outline of a spring between two points.
 */

public class SpringPort extends PathShape {

	int segmentCount;
	int lastSegmentCount;

	
	
    /** calculates the segment count and the points of the zig-zag line */
    public void updateSpringLayout() {
    	
	  drawMode = 1;

      double h = 2.5;  
      if(((ElementPort3) ((PortShape) this).owner).element.getBehavior() instanceof Spring) {
        LineElement e= (LineElement) ((ElementPort3) ((PortShape) this).owner).element;
        Spring  spring = (Spring) ((ElementPort3) ((PortShape) this).owner).element.getBehavior();
        PGElement[] objects = e.algorithm.getParents();
        Vec v0 = ((Point2) objects[0]).coordinates;
        Vec v1 = ((Point2) objects[1]).coordinates;
        // Homogeneous coordinates are divided by z, so a point with z = 0 yields infinite or NaN
        // values.
        double x0 = v0.x/v0.z;
        double y0 = v0.y/v0.z;
        
        double x1 = v1.x/v1.z;
        double y1 = v1.y/v1.z;
        
       
        double length = Math.sqrt( (x0-x1)*(x0-x1) + (y0-y1)*(y0-y1) );
        
        if(spring.forceMode == 1 ) {        
          double l = length;
          if(spring.initialized) {
            l = spring.restLength;
          }
          // In force mode 1, one segment is used per 0.25 units of rest length once the spring is
          // initialized, otherwise of the current length.
          segmentCount = (int) (l/0.250);                   
        } else {
          segmentCount = 20;
        }
        h = e.getAppearance().size;
      }
      // The scaling runs even when the owner's behavior is not a Spring. In that case segmentCount
      // keeps its previous value and h stays 2.5. Example: rest length 2.0 gives 8 segments, then
      // (int)(8*1.3) = 10.
      segmentCount = (int) (segmentCount * 1.3);

      // Zero only comes from a pre-scaled count of 0, such as a length under 0.25. The fallback
      // keeps at least two zig-zag corners.
      if(segmentCount == 0 ) {
        segmentCount = 2;
      }
     
      // two extra points at each end of the zig-zag
      if(lastSegmentCount != segmentCount) {
        lastSegmentCount = segmentCount;
        pointCount = lastSegmentCount + 4;
        pathX = new double[pointCount];
        pathY = new double[pointCount];
        worldX = new double[pointCount];
        worldY = new double[pointCount];
        screenX = new int[pointCount];
        screenY = new int[pointCount];
        
      }
      
      // spacing of the zig-zag corners along x
      double r = 0.5/(lastSegmentCount+1.0);
      
      // first position.    x=[0,1] 
      pathX[0] = 0;
      pathY[0] = 0;
             
      // first point left     x=[0,1] 
      pathX[1] = r;
      pathY[1] = 0;
       
      // all segments       x=[0,1] 
      for(int i=0; i < lastSegmentCount; i++) {
        pathX[i+2] = r * (2*i + 2);
        // Corners alternate, starting at +h.
        pathY[i+2] = i%2==0? h:-h;
      }
      
      // right side
      pathX[pointCount-2] = 1-r;
      pathY[pointCount-2] = 0;
      
      pathX[pointCount-1] = 1;
      pathY[pointCount-1] = 0;      
    }
    
	
}
