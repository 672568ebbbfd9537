/*
 * Wraps another Renderer and passes most drawing and state calls straight through, but fades and
 * shrinks what is drawn according to an age set from outside. The age starts at 0 and maximumAge
 * at 1, so nothing fades until setAge is called. After that, setAlpha and renderImageAlongLine
 * scale alpha by the cube of the remaining life fraction. setPointStrokeSize scales point size
 * when dimfactor is below 1. Selection and highlight marks, polylines, placing an image by its
 * corner, deformed drawings, colour plots and force plots draw nothing here.
 */
package de.telnetec.ports;

import de.telnetec.api.LineStorage;
import de.telnetec.geometry.PGBasis;
import de.telnetec.math.Mat;
import de.telnetec.math.RMat;
import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class CubicAlphaAgingRenderer implements Renderer
{
/**
 * The wrapped renderer that receives every forwarded call, with alpha and point size already
 * adjusted. The constructor sets it once.
 */
private Renderer renderer;
/**
 * Current age. Together with maximumAge it gives the remaining life fraction
 * (maximumAge-age)/maximumAge; for example, age 0.25 of 1.0 gives 0.75.
 */
private double age;
/**
 * Age at which alpha reaches zero. It divides the life fraction, so it must not be zero.
 */
private double maximumAge=1.0;

/**
 * Point size factor reached at maximum age. The default 1.0 turns point shrinking off, because
 * setPointStrokeSize only scales when this is below 1.
 */
private double dimfactor=1.0;

public double getDimfactor()
{
    return dimfactor;
}

public void setDimfactor(double dimfactor)
{
    this.dimfactor=dimfactor;
}

/**
 * Only stores the value. The new age affects alpha and point size on the next setAlpha,
 * setPointStrokeSize or renderImageAlongLine call, not values already handed to the wrapped
 * renderer.
 */
public void setAge(double newAge)
{
age=newAge;
}
public void setMaximumAge(double newMaximumAge)
{
maximumAge=newMaximumAge;
}
public void setOriginAbs(double value)
{
renderer.setOriginAbs(value);
}

public void plotPolyLine(java.awt.Graphics2D myGraphics,
                         ArrayList<Vec> vecs)
{
}



/**
 * The wrapper holds no graphics state of its own, so stacks, transformations, clips, colours and
 * dashing all live in the given renderer.
 */
public CubicAlphaAgingRenderer(Renderer renderer) {
  this.renderer = renderer;
}


public void drawStringStroke(java.awt.Graphics2D g, Vec coo, String text) {
   renderer.drawStringStroke(g,coo,text);
}

public void drawStringStroke(Graphics2D g,String text,double x,double y,int align)
{
renderer.drawStringStroke(g,text,x,y,align);
}

public void drawNobleStringStroke(java.awt.Graphics2D g, Vec coo, String text, double size, boolean bold, boolean italics, String fontfamily)
{
renderer.drawNobleStringStroke(g,coo,text,size,bold,italics,fontfamily);
}

public void drawNobleStringStroke(java.awt.Graphics2D g, String text,double offx, double offy,int align, boolean bold, boolean italics, String fontfamily)
{
renderer.drawNobleStringStroke(g,text,offx,offy,align,bold,italics,fontfamily);
}

public void drawPointStroke(Vec coo, Graphics2D g2d)
{
renderer.drawPointStroke(coo,g2d);
}

public void drawPointBoxStroke(Graphics2D g, Vec coo) {

renderer.drawPointBoxStroke(g,coo);
}
public void drawLineStroke(Graphics2D g, Vec coo, LineStorage lineStorage) {
renderer.drawLineStroke(g,coo,lineStorage);
}
/**
 * Selection and highlight marks are not drawn by this renderer.
 */
public void drawPointSelection(Vec vec, Graphics2D g2d)
{
}
public void drawPointHighlight(Vec vec, Graphics2D g2d)
{
}


public void renderImageAlongLine(Graphics2D g,
                                 Vec coo1,
                                 Vec coo2,
                                 boolean throughInfinity,
                                 LineStorage linestorage,
                                 BufferedImage image,
                                 float alpha,
                                 int scalemode)
{
double fac=(maximumAge-age)/maximumAge;
renderer.renderImageAlongLine(g,coo1,coo2,throughInfinity,linestorage,image,(float)(alpha*fac*fac*fac),scalemode);
}

public void drawSegmentStroke(java.awt.Graphics2D g,
                              Vec coo1,
                              Vec coo2,
                              boolean throughInfinity,
                              LineStorage linestorage)
{
renderer.drawSegmentStroke(g,coo1,coo2,throughInfinity,linestorage);
}

public void drawSegmentStroke(Vec coo1, Vec coo2, Vec via, Graphics2D g) {
  renderer.drawSegmentStroke(coo1,coo2,via,g);
}




public void  fillPolygonStroke(Vec[] pts, int count, Graphics2D g)
{
renderer.fillPolygonStroke(pts,count,g);
}

public void drawPolygonStroke(Vec[] pts, int count, Graphics2D g)
{
renderer.drawPolygonStroke(pts,count,g);
}

public void drawLineSelection(Vec myRef, Graphics2D myGraphics) {
}

  public void drawSegmentSelection(Vec myStart, Vec myEnd,
                                   Graphics2D myGraphics,
				                           boolean throughInfinity)
{
}



public void setClip(Vec[] pts,int count,Graphics2D g,int mode)
{
    renderer.setClip(pts,count,g,mode);
}

public void clipShape(Shape s, Graphics2D g, int mode)
{
    renderer.clipShape(s,g,mode);
}


public void fillShape(Shape s,Graphics2D g)
{
    renderer.fillShape(s,g);
}

public void drawShape(Shape s,Graphics2D g)
{
renderer.drawShape(s,g);
}



public void setTextStrokeSize(double size)
{
    renderer.setTextStrokeSize(size);
}

public void setPointStrokeSize(double size)
{
    if (dimfactor<1.0)
    {
        // shrink points towards dimfactor as they age
        double fac=(maximumAge-age)/maximumAge;
        // dimfactor raised to the used-up life fraction: 1 at age 0 and dimfactor at maximumAge.
        // With dimfactor 0.5 and age 0.5 of 1.0, the factor is 0.5^0.5, about 0.71.
        double val=Math.pow(dimfactor,1.0-fac);
    
        renderer.setPointStrokeSize(size*val);
    } 
    else
    {
    // Sizes pass through unchanged when dimfactor is 1 or more.
    renderer.setPointStrokeSize(size);
    }
}

public void setLineStrokeSize(double size)
{
    renderer.setLineStrokeSize(size);
}

public void setAlpha(double alpha)
{
// Cubing the life fraction makes drawing fade slowly at first and quickly near the end: age 0.5 of
// 1.0 keeps 12.5% of the alpha, and age 0.9 keeps 0.1%.
double fac=(maximumAge-age)/maximumAge;
renderer.setAlpha(alpha*fac*fac*fac);
}

public void setPointBorder(boolean border)
{
    renderer.setPointBorder(border);
}

public void setLineStrokeColor(Vec col)
{
    renderer.setLineStrokeColor(col);
}

public void setPointStrokeColor(Vec col)
{
    renderer.setPointStrokeColor(col);
}

public void setTextStrokeColor(Vec col)
{
    renderer.setTextStrokeColor(col);
}

public void setPolyStrokeColor(Vec col)
{
    renderer.setPolyStrokeColor(col);
}

public void reset(Graphics2D g)
{
    renderer.reset(g);
}

public void clearStacks(Graphics2D g) {
    renderer.clearStacks(g);
}

public void gsave(Graphics2D g)
{
    renderer.gsave(g);
}

public void grestore(Graphics2D g)
{
    renderer.grestore(g);
}

public void setPointBorderColor(Vec col)
{
    renderer.setPointBorderColor(col);
}



public void applyTransformation(Mat bas,Mat invbas)
{
    renderer.applyTransformation(bas,invbas);
}

public void setTransformation(Mat bas,Mat invbas)
{
    renderer.setTransformation(bas,invbas);
}

/**
 * Draws nothing. Of the image methods, only drawImageCentered and drawImageMatrix reach the
 * wrapped renderer.
 */
public void drawImage(BufferedImage myImage,
                      double left,
                      double down,
                      double width,
                      double height,
                      Graphics g)
{
}

/**
 * Performs no colour plot and hands back the given job unchanged.
 */
public ColorPlotJob doColorPlot(Vec upperleft,
                                Vec lowerright,
                                ColorOracle oracle,
                                int startResolution,
                                int endResolution,
                                Graphics2D myGraphics,
                                ColorPlotJob cpj)
{
return cpj;
}

public void doForcePlot(VectorOracle oracle,
                        Graphics g,
                        ForcePlotParameters param)
{
//no forceplot
}



public void drawImageUpperLeft(java.awt.image.BufferedImage myImage,
                               Vec upperleft, Graphics2D g,RMat transform)
{
}


public void drawImageCentered(java.awt.image.BufferedImage myImage,
                              Vec center, Graphics2D g, RMat transform)
{
    renderer.drawImageCentered(myImage,center,g,transform);  
}


public void drawImageMatrix(java.awt.image.BufferedImage myImage,
                            java.awt.Graphics2D g, RMat transform)
{
    renderer.drawImageMatrix(myImage,g,transform);
}


/**
 * Deformed images and grids are not drawn by this renderer.
 */
public void drawDeformedImage(Vec ul, Vec lr, PositionOracle po, int n,
                              Graphics2D g, ImageData image)
{
}

public void drawDeformedGrid(Vec ul, Vec lr, PositionOracle po,int nx,int ny,Graphics2D g,int curve)
{
}

public BufferedImage createCompatibleImage(int w,
                                           int h)
{
return null;
}


public void setOrigin(Vec origin)
{
    renderer.setOrigin(origin);
}

  public void drawPointStroke(double x, double y,
                   java.awt.Graphics2D myGraphics)
{
    renderer.drawPointStroke(x,y,myGraphics);
}

  public void drawSegment(double x1,double y1,double x2,double y2,
                          java.awt.Graphics2D g)
{
    renderer.drawSegment(x1,y1,x2,y2,g);
}

  public void drawText(double x,double y,String text,
                          java.awt.Graphics2D g)
{
renderer.drawText(x,y,text,g);
}

  public void drawRectAbs(double x,double y,double w,double h,
                          java.awt.Graphics2D g)
{
    renderer.drawRectAbs(x,y,w,h,g);

}
  public void fillRectAbs(double x,double y,double w,double h,
                          java.awt.Graphics2D graphics)
{
renderer.fillRectAbs(x,y,w,h,graphics);
}
  public void setDashing(double data)
{
renderer.setDashing(data);
}
  public void setDashPattern(float[] data)
{
renderer.setDashPattern(data);
}
  public void setDashType(double data)
{
renderer.setDashType(data);
}
  public void setLineBorderColor(Vec data)
{
renderer.setLineBorderColor(data);
}
  public void setLineBorder(boolean border)
{
renderer.setLineBorder(border);
}

  public PGBasis getBas()
{
    return renderer.getBas();
}

  public RMat calcImageTrafoUpperleft(Vec upperleft,RMat transform)
{
    return renderer.calcImageTrafoUpperleft(upperleft,transform);
}

  public RMat calcImageTrafoMatrix(BufferedImage myImage,RMat transform)
{
    return renderer.calcImageTrafoMatrix(myImage, transform);
}

  public void drawEuclideanCircle(double xr,
                                  double yr,
                                  double radius,
                                  Graphics2D graphics)
{
  renderer.drawEuclideanCircle(xr,yr,radius,graphics); 
}
  public void fillEuclideanCircle(double xr,
                                  double yr,
                                  double radius,
                                  Graphics2D graphics)
{
  renderer.fillEuclideanCircle(xr,yr,radius,graphics); 
}
  public void setOrigin(Vec start,Vec end,Vec via,double percentage)
{
  renderer.setOrigin(start,end,via,percentage);
}
  public void drawArrow(Graphics2D myGraphics,int type,double size,double linesize)
{
renderer.drawArrow(myGraphics,type,size,linesize);
}
}
