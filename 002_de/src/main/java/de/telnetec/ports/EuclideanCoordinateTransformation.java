/*
 * Maps between screen pixels and homogeneous world vectors by screen = world·scale + origin. toVec
 * and toVecGrid go from screen to world, with toGrid optionally snapping onto a rectangular or
 * hexagonal lattice of spacing delta. toPoint goes back by dividing by z. startscale saves scale
 * and origin, and rescale interpolates from that snapshot. updateMeshDelta derives delta from
 * scale and deltaFactor and is rerun by the setters that change scale, while writeHTML,
 * initFromHTML and write persist the state.
 */
package de.telnetec.ports;

import de.telnetec.controls.ParameterProvider;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.parser.ParserHelper;

import java.awt.Point;
import java.io.PrintWriter;

public class EuclideanCoordinateTransformation extends CoordinateTranformation {
  /**
   * √3/2, the row spacing of a triangular lattice with unit side, used by the hexagonal mesh.
   */
  static double DD=Math.sqrt(0.75);

  /**
   * Pixels per world unit.
   */
  public double scale=25;
  public Point2D origin=new Point2D(100,300);
  
  public static final double MAXSCALE=10000;
  public static final double MINSCALE=0.0001;
	
  /**
   * Snapshot taken by startscale and by the three-argument setScale; rescale always starts from
   * it.
   */
  Point2D saveorigin=new Point2D(100,300);
  double savescale=25;
	
  /**
   * Grid spacing in world units, set by updateMeshDelta. deltaFactor shifts it by up to two steps
   * either way.
   */
  double delta=0.01;
  int deltaFactor=0;
  private Vec gridTest=new Vec(0,0,0);

  boolean snapToGrid;
  private boolean rectMesh=true;

  public void toVec(Point p,Vec pp) {
    toVec(p.x,p.y,pp);
  }
	
  public void toVec(double x,double y,Vec pp){
    // Inverse of toPoint for finite points; z is always 1.
    pp.assign((x-origin.getX())/scale,(y-origin.getY())/scale,1);
  }
    
  public void toVecGrid(double x,double y,Vec pp){
    pp.assign((x-origin.getX())/scale,(y-origin.getY())/scale,1);
    if (snapToGrid) toGrid(pp);
  }

  /**
   * Snaps only when the nearest lattice point is closer than delta/√30, about 0.18·delta. With
   * delta 1, the point (0.1,0.05) is 0.11 from (0,0) and snaps, while (0.3,0) stays.
   */
  private void toGrid(Vec pp) {
    if (rectMesh) {

      gridTest.assign(
        Math.round(pp.xr/delta)*delta,
        Math.round(pp.yr/delta)*delta,1);    
      double dx=gridTest.xr-pp.xr;
      double dy=gridTest.yr-pp.yr;
      
      if (dx*dx+dy*dy < delta*delta/30)
        pp.assign(gridTest);

    } else {
      // Hexagonal mesh: rows lie delta·DD apart, and odd rows are shifted half a spacing in x.
      if ((Math.abs(Math.round(pp.yr/(delta*DD)))%2)==1) {
	gridTest.assign(
	  Math.round((pp.xr-delta/2.0)/delta)*delta+delta/2.0,
	  Math.round(pp.yr/(delta*DD))*delta*DD,1);

        
        
        
      } else {
	gridTest.assign(
	  Math.round(pp.xr/delta)*delta,
	  Math.round(pp.yr/(delta*DD))*delta*DD,1);
      }
      double dx=gridTest.xr-pp.xr;
      double dy=gridTest.yr-pp.yr;
      
      if (dx*dx+dy*dy < delta*delta/30)
	pp.assign(gridTest);
    }
  }

  public void toVecGrid(Point p,Vec pp){
    pp.assign(
             (p.x-origin.getX())/scale,
              (p.y-origin.getY())/scale
              ,1);
    if (snapToGrid) toGrid(pp);
  }
	
  /**
   * Truncates to whole pixels. When z is zero, p is left unchanged and false is returned.
   */
  public boolean toPoint(double x,double y,double z,Point p){
    if (z!=0) {
      p.move(
    	(int)(x/z*scale+origin.getX()),
	(int)(y/z*scale+origin.getY())
      );
      return true;
    }
    return false;
  }

  public boolean toPoint(Vec pp,Point2D p) {
    if (pp.zr==0 && pp.zi==0) return false;
    double x,y;
    // For a complex z the real parts of x/z and y/z are used, computed by multiplying with the
    // conjugate of z over |z|².
    if (pp.zi==0) {
      x=pp.xr/pp.zr;y=pp.yr/pp.zr;
    } else {
      double n=pp.zr*pp.zr+pp.zi*pp.zi;
      x=(pp.xr*pp.zr+pp.xi*pp.zi)/n;
      y=(pp.yr*pp.zr+pp.yi*pp.zi)/n;
    }
    p.setLocation(x*scale+origin.getX(),y*scale+origin.getY());
    return true;
  }
  

  /**
   * Shifts origin by the drag distance, so the drawing follows the pointer.
   */
  public void moveTo(Point oldPoint,Point newPoint) {
    origin.x+=(newPoint.x-oldPoint.x);
    origin.y+=(newPoint.y-oldPoint.y);
  }

  public void translate(double x,double y) {
    origin.x+=x;
    origin.y+=y;
  }
	
  private Point2D endCorner;
  private double factor;

  /**
   * The factor is clamped so the target scale stays within MINSCALE..MAXSCALE. With savescale 25
   * and factor 1000 the target of 25000 is too large, so factor becomes 400.
   */
  public void startscale(Point2D endCorner,double factor){
    savescale=scale;
    saveorigin.setLocation(origin.x,origin.y);
    this.endCorner=endCorner;
    if (factor*savescale<MINSCALE) factor=MINSCALE/savescale;
    if (factor*savescale>MAXSCALE) factor=MAXSCALE/savescale;      
    this.factor=factor;
  }

  public boolean zoomInPossible() {
    return scale<=9990.0;
  }

  public boolean zoomOutPossible() {
    return scale>=0.0001001;
  }

  /**
   * ostep interpolates from the snapshot: 0 restores it exactly, and 1 gives scale
   * savescale·factor. The origin is multiplied by the same ratio, then shifted by
   * endCorner·factor·ostep. Always returns true.
   */
  public boolean rescale(double ostep){
    origin.setLocation(saveorigin.x,saveorigin.y);
    scale=savescale;

    origin.x*=1-ostep+factor*ostep;
    origin.y*=1-ostep+factor*ostep;      
		
    origin.x-=endCorner.x*factor*ostep;
    origin.y-=endCorner.y*factor*ostep;
    
    scale*=1-ostep+factor*ostep;        
    updateMeshDelta();
    return true;
  }
      
  public void setScale(double tx,double ty,double s) {
    this.scale=s;
    this.origin.setLocation(tx,ty);
    savescale=s;
    saveorigin.setLocation(tx,ty);
    updateMeshDelta();
  }

  
  // chooses the grid spacing from the current scale, shifted by deltaFactor
  public void updateMeshDelta() {
    // a is the world length of 50 pixels, and the loops turn n into 10^floor(log10 a).
    double a=50/scale;
    double l=Math.floor(Math.log(a)/Math.log(10));
    double n=1;
    double s[]={0.25,0.5,1,2.5,5,10,25,50};
    if (deltaFactor<-2)
      deltaFactor=-2;
    if (deltaFactor>2) 
      deltaFactor=2;

    if (l<0) {
      while (l<0) {
        l++;
        n/=10;
      }
    } else if (l>0) {
      while (l>0) {
        l--;
        n*=10;
      }
    }

    // For scale 25, a is 2 and n is 1; no threshold passes, so stage 2 gives delta s[2]=1. Stage
    // 2..5 minus the clamped deltaFactor gives an index 0..7, always inside s.
    int stage;
    if (a>10*n*0.8)
      stage=5;
    else if (a>5*n*0.8)
      stage=4;
    else if (a>2.5*n*0.8)
      stage=3;
    else
      stage=2;

    stage-=deltaFactor;
    delta=n*s[stage];
  }

  
  public void writeHTML(PrintWriter out) {
    out.println("<param  name=scale value=\""+scale+"\">");
    out.println("<param  name=originx value=\""+origin.x+"\">");
    out.println("<param  name=originy value= \""+origin.y+"\">");
    out.println("<param  name=deltafactor value= \""+deltaFactor+"\">");
  }

  public void initFromHTML(ParameterProvider params) {
      // Any exception, such as a missing or non-numeric parameter, is caught and only reported.
      try {
          System.err.println("a = "+params);
          String originx=params.getParameter("originx");
          System.err.println("originx = "+originx);
          String originy=params.getParameter("originy");
          System.err.println("originy = "+originy);
          String scale=params.getParameter("scale");
          System.err.println("scale = "+scale);
          setScale(
            new Double(originx).doubleValue(),
            new Double(originy).doubleValue(),
            new Double(scale  ).doubleValue()
          );
          // Read after setScale, so the delta is computed again with it. A parse failure keeps
          // the values already set.
          deltaFactor=new Integer(params.getParameter("deltafactor")).intValue();
          updateMeshDelta();
      } catch (Exception exc) {
          System.err.println( "exc = "+exc);
          System.err.println("Error in HTML: check scale, deltafactor and origin");
      }
  }
  
  /**
   * Only scale and origin are written; deltaFactor is not.
   */
  public void write(ParserHelper ph) {
      ph.writeDouble("Scale",scale);
      ph.writeDouble("OriginY",origin.y);
      ph.writeDouble("OriginX",origin.x);
  }

  /**
   * Raising deltaFactor lowers the stage index and so shrinks delta; updateMeshDelta clamps it at
   * 2.
   */
  public void moreMesh() {
    deltaFactor++;
    updateMeshDelta();
  }

  public void lessMesh() {
    deltaFactor--;
    updateMeshDelta();
  }

  public void setSnap(boolean value) {
    snapToGrid=value;
  }
  
  public void setRectMesh(boolean value) {
    rectMesh=value;
  }

  /**
   * Unlike the three-argument setScale, this leaves origin and delta unchanged.
   */
  public void setScale(double real) {
    scale=real;
    savescale=scale;
  }

  public void setOriginY(double real) {
    // Truncates to a whole pixel and updates the snapshot, so a later rescale starts here. This
    // setter also recomputes delta, while setOriginX does not.
    origin.y=(int)real;
    saveorigin.y=origin.y;
    updateMeshDelta();
  }

  public void setOriginX(double real) {
    origin.x=(int)real;
    saveorigin.x=origin.x;
  }

  public double getScale() {
    return scale;
  }
}
