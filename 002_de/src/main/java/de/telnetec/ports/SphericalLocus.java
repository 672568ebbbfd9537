/*
 * Traces a locus in the spherical view, reusing GenericLocus's tracing loop with spherical
 * projection and step-size rules. The port's map, translation, diameter and scal are copied at
 * construction and on every recalc. recalcHushed lifts stored pixels with those copies and
 * projects them with the port's current transformation. When the port's and the locus's polar
 * flags differ, calculateNewPoint also follows a second trace, and speedControl uses both traces'
 * pixels to change the step size.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLocus;
import de.telnetec.math.Matrix3D;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;

public class SphericalLocus extends GenericLocus {

  /**
   * Copies of the port's settings from the last recalc; recalcHushed lifts with these and projects
   * with the port's live values.
   */
  private Matrix3D map = new Matrix3D();
  private int transx, transy; //translation
  private double diameter; //diameter
  private double scal = 1.0;
  private Vec tmp = new Vec(0.0, 0.0, 0.0);
  private Vec tmp1 = new Vec(0.0, 0.0, 0.0);
  private Point2D pol1 = new Point2D();
  private Point2D pol2 = new Point2D();
  private Point2D prim1 = new Point2D();
  private Point2D prim2 = new Point2D();
  private Vec pp = new Vec(0.0, 0.0, 0.0);


  private boolean polarFlag = false;
  
  public SphericalLocus(PGElement pe, ViewPort po) {
    
    super(pe, po);
    
    map.assign(((SphericalPort)po).strans.map);
    transx = ((SphericalPort)po).strans.translation.x;
    transy = ((SphericalPort)po).strans.translation.y;
    diameter = ((SphericalPort)po).strans.diameter;
    scal = ((SphericalPort)po).strans.scal;
	
    polarFlag = po.isPolar()!=((PGLocus)pe).isPolar;

  }

  public void recalc() {
    
    super.recalc();
    map.assign(((SphericalPort)viewport).strans.map);
    transx = ((SphericalPort)viewport).strans.translation.x;
    transy = ((SphericalPort)viewport).strans.translation.y;
    diameter = ((SphericalPort)viewport).strans.diameter;
    scal = ((SphericalPort)viewport).strans.scal;

  }

  public void recalcHushed() {

    SphericalPort po = (SphericalPort)viewport;

    // Walks len + 1 stored points, but never more than 999. Each pixel is lifted with the cached
    // settings exactly as toVec does, scaled, then projected with the port's current strans, so
    // the points follow any view change made since the last recalc.
    for (int i = 0; i < len + 1 && i < 999; i++) {
      
      double xx = (plx[i] - transx) / diameter;
      double yy = (ply[i] - transy) / diameter;
      
      double zzs = 1.0 - (xx * xx) - (yy * yy);

      tmp.assign(xx, yy, (zzs > 0) ? Math.sqrt(zzs) : 0.0);
      map.transform(tmp, pp);
	
      pp.xr *= scal;
      pp.yr *= scal;
      pp.xi *= scal;
      pp.yi *= scal;

      po.strans.toPoint(pp, p0);
      plx[i] = p0.getX();
      ply[i] = p0.getY();

    }
    
  }

  /**
   * Squared length limit of 0.3 × diameter²; for example, diameter 200 gives 12000, about 110
   * pixels.
   */
  public int maximalSegmentLength2() {
    int diam = ((SphericalPort)viewport).strans.diameter;
    return (int)(diam * diam * 0.3);
  }


  void speedControl() {
	if(!polarFlag){
		super.speedControl();
	}else{
    
    SphericalPort myPort = (SphericalPort)viewport;
    double tx = myPort.strans.translation.x;
    double ty = myPort.strans.translation.y;
    double dia = myPort.strans.diameter;
    
    // Each pixel of a pair is lifted onto a sphere of radius dia, and |p1 × p2| / dia grows with
    // the angle between them. A pixel outside the disk gives a NaN root, and that value fails
    // every comparison below.
    double p1x = pol1.getX()-tx;
    double p1y = pol1.getY()-ty;
    double p2x = pol2.getX()-tx;
    double p2y = pol2.getY()-ty;
    tmp.assign(p1x,p1y,Math.sqrt(dia*dia - p1x*p1x - p1y*p1y));
    tmp1.assign(p2x,p2y,Math.sqrt(dia*dia - p2x*p2x - p2y*p2y));
    tmp.cross(tmp1);
    double tpol = Math.sqrt(tmp.abs2()) / dia;
    
    p1x = prim1.getX()-tx;
    p1y = prim1.getY()-ty;
    p2x = prim2.getX()-tx;
    p2y = prim2.getY()-ty;
    tmp.assign(p1x,p1y,Math.sqrt(dia*dia - p1x*p1x - p1y*p1y));
    tmp1.assign(p2x,p2y,Math.sqrt(dia*dia - p2x*p2x - p2y*p2y));
    tmp.cross(tmp1);
    double tprim = Math.sqrt(tmp.abs2()) / dia;
    
    // Speeds up only when both traces move little; either one moving too far slows the step down.
    if(tpol<tMin && tprim<tMin)
        delta *= tSpeedup;
    else{
        if(tpol>tMax || tprim>tMax)
        	delta /= tSlowdown;
    }
    }
 }

 /**
  * In polar mode tMin equals tMax, so there is no gap between the speed-up and slow-down
  * thresholds.
  */
 void setTracingParameters(){
	if(polarFlag){
		tBackup = 100;
		tMax = 14;
		tMin = 14;
		tBackupSlowdown = 10;
		tSpeedup = 1.5;
		tSlowdown = 4;
	}else{
		tBackup = 100;
		tMax = 10;
		tMin = 1;
		tBackupSlowdown = 10;
		tSpeedup = 1.2;
		tSlowdown = 4;			
	}
  } 
  
  /**
   * Finer thresholds and a shorter backup for high-quality tracing, in the same layout as
   * setTracingParameters.
   */
  void setTracingParametersHQ(){
	if(polarFlag){
		tBackup = 10;
		tMax = 5;
		tMin = 5;
		tBackupSlowdown = 10;
		tSpeedup = 1.5;
		tSlowdown = 4;
	}else{
		tBackup = 10;
		tMax = 0.01;
		tMin = 0.001;
		tBackupSlowdown = 10;
		tSpeedup = 1.2;
		tSlowdown = 4;			
	}
  }
  
  /**
   * Shifts the previous pixels into pol1 and prim1 before computing new ones; speedControl
   * compares the old and new pairs. In polar mode, a second step is traced into result1.
   * result.cross(result1) leaves its product in result, as speedControl's use of cross shows, so
   * the primary pixel comes from that product.
   */
  void calculateNewPoint(Point2D p, double delta){
    pol1.setLocation(pol2);
    prim1.setLocation(prim2);
    test1 = 0;
  	if(polarFlag){
    	test1 = alg.stepTrace(1.0E-6, result1);
    	result.cross(result1);
    	viewport.toPoint(result1,pol2);
	}
	viewport.toPoint(result,p);
    prim2.setLocation(p);

  }

  
}
