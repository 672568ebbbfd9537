/*
 * Turns a stored list of Point2D points into shape coordinates for the stroke, according to the
 * render type. init reallocates the per-point arrays when the point count changes and returns
 * early when nothing needs recomputing.
 */
package de.telnetec.ports;

import de.telnetec.math.Point2D;

import java.util.Vector;

public class EuclideanScribble extends EuclideanStroke { 
public Vector shape;
private boolean hasinit=false;
double widthold=0;


public void init() {
  // The port's scale is used only by the POINT case.
  double sca=((EuclideanPort)alias.getPort()).etrans.scale;
	newn=shape.size();
         hasinit=true;
	if(this.n!=newn) { 
	this.n=newn; 
	len=this.n;
	shapeX=new double[len];
	shapeY=new double[len];
	plx=new double[len];
	ply=new double[len];
	plxi=new int[len];
	plyi=new int[len];
	// Reallocation clears hasinit, so a new point count always forces recomputation.
	hasinit=false;
	}
	
	Appearance app=((ViewPortElement)alias).idea.getAppearance();

	double width=app.primalSize/15.0;

	// Skips work when the arrays are unchanged and the width equals widthold.
	if(hasinit && width==widthold) return;

	if(getRenderType()==EuclideanShape.SLINE) {

	width=app.primalSize/15.0;
	double endX=((Point2D)shape.lastElement()).getX();
	double endY=((Point2D)shape.lastElement()).getY();
	// This local n is the squared length of the last point. Each point is projected onto the
	// direction from the origin to it: with last point (2,0), n=4, the point (1,1) gives
	// shapeX=1-2/4=0.5 and shapeY=2/4*width=0.5*width.
	double n = endX * endX + endY * endY;
	double x,y;
	
	for(int i=0; i<len; i++) {
	x = ((Point2D)shape.elementAt(i)).getX();
	y = ((Point2D)shape.elementAt(i)).getY();
	shapeX[i] = 1.0 - (x*endX + y*endY)/n;
	shapeY[i] = (-x*endY + y*endX)/n*width;
	// Literal rendering divides by the length, not its square, and scales by 2*primalSize.
	if(alias.getLiteralRendering())
 	 shapeY[i] = (-x*endY + y*endX)/Math.sqrt(n)*2.0*app.primalSize;
	}
	}

	if(getRenderType()==EuclideanShape.POINT) {
	for(int i=0; i<len; i++) {
	// POINT keeps the raw shape scaled by the port scale.
	shapeX[i] = ((Point2D)shape.elementAt(i)).getX()*sca;
	shapeY[i] = ((Point2D)shape.elementAt(i)).getY()*sca;
	}
	}

	if(getRenderType()==EuclideanShape.SCIRCLE) {
	 width=app.primalSize/15.0;
	for(int i=0; i<len; i++) {
	shapeX[i] = ((Point2D)shape.elementAt(i)).getX();
	// x=0 maps to 1-width and x=1 maps to 1.
	shapeX[i] = 1.0 - width + width *shapeX[i];
	shapeY[i] = ((Point2D)shape.elementAt(i)).getY();
	}
	}
}

}
