/*
 * A pooled drawing command that records a deformed-image draw (two corners, a position oracle, a
 * count n and image data) and replays it through the renderer's drawDeformedImage. getOne takes an
 * instance from the shared cache and returnToCache gives it back. getCopy takes a fresh instance
 * from the cache with the same values.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public class DeformImageCmd extends AbstractStroke
{

  public static final int TYPE=35;

  private Vec           myUL=new Vec(0.0,0.0,0.0);
  private Vec           myLR=new Vec(0.0,0.0,0.0);
  private PositionOracle myPO;
  private int       n;
  private ImageData myImage;

  public int getType() {return DeformImageCmd.TYPE;}


  private static StrokeCache cache;
  static
  {
    cache=new StrokeCache(new StrokeFactory() 
    { public AbstractStroke create(){return new DeformImageCmd();}},
    5,2000);
  }

  public AbstractStroke getCopy()
  {
    return getOne(myUL,myLR,myPO,n,myImage);
  }

  public void stroke(Graphics2D myGraphics, Renderer myRenderer) 
  {
    myRenderer.drawDeformedImage(myUL,myLR,myPO,n,myGraphics,myImage);
  }

  public static DeformImageCmd getOne(Vec ul, Vec lr,
                             PositionOracle po,int n,ImageData image)
  {
    DeformImageCmd ps=(DeformImageCmd)cache.getOne();
    ps.setParams(ul,lr,po,n,image);
    return ps;
  }

  /**
   * Corners go into Vec objects this command owns; the oracle and the image are kept by reference.
   */
  public void setParams(Vec ul,Vec lr,PositionOracle po,int n,ImageData image)
  {
    myUL.assign(ul);
    myLR.assign(lr);
    myPO=po;
    this.n=n;
    myImage=image;
  }

  public void returnToCache(){cache.add(this);}

  public void assign(AbstractStroke other)
  {
    DeformImageCmd defromImageCmd=(DeformImageCmd)other;
    setParams(defromImageCmd.myUL,defromImageCmd.myLR,
              defromImageCmd.myPO,defromImageCmd.n,defromImageCmd.myImage);
  }
}
