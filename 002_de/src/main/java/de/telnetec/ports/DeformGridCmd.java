/*
 * A pooled drawing command that records the arguments of a deformed-grid draw and replays them by
 * calling the renderer's drawDeformedGrid. getOne takes an instance from the shared cache and
 * fills it, and getCopy and assign go through the same setParams path. returnToCache gives the
 * instance back so it can be reused.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public class DeformGridCmd extends AbstractStroke
{

  public static final int TYPE=36;

  private Vec           myUL=new Vec(0.0,0.0,0.0);
  private Vec           myLR=new Vec(0.0,0.0,0.0);
  private PositionOracle myPO;
  private int       nx,ny,curve;

  public int getType() {return DeformGridCmd.TYPE;}


  private static StrokeCache cache;
  static
  {
    cache=new StrokeCache(new StrokeFactory() 
    { public AbstractStroke create(){return new DeformGridCmd();}},
    5,2000);
  }

  public AbstractStroke getCopy()
  {
    return getOne(myUL,myLR,myPO,nx,ny,curve);
  }

  public void stroke(Graphics2D myGraphics, Renderer myRenderer) 
  {
    myRenderer.drawDeformedGrid(myUL,myLR,myPO,nx,ny,myGraphics,curve);
  }

  public static DeformGridCmd getOne(Vec ul, Vec lr,
                             PositionOracle po,int nx,int ny,int curve)
  {
    DeformGridCmd ps=(DeformGridCmd)cache.getOne();
    ps.setParams(ul,lr,po,nx,ny,curve);
    return ps;
  }

  /**
   * Corners are assigned into Vec objects owned by this command, while the position oracle is kept
   * as the caller's reference.
   */
  public void setParams(Vec ul,Vec lr,PositionOracle po,int nx,int ny,int curve)
  {
    myUL.assign(ul);
    myLR.assign(lr);
    myPO=po;
    this.nx=nx;
    this.ny=ny;
    this.curve=curve;
  }

  public void returnToCache(){cache.add(this);}

  public void assign(AbstractStroke other)
  {
    DeformGridCmd defromGridCmd=(DeformGridCmd)other;
    setParams(defromGridCmd.myUL,defromGridCmd.myLR,
              defromGridCmd.myPO,defromGridCmd.nx,defromGridCmd.ny,defromGridCmd.curve);
  }
}
