/*
 * A pooled drawing command that fills a region with colors from a ColorOracle by handing it to the
 * renderer as a progressive color plot. The job the renderer returns is kept and passed back on
 * the next stroke. Any change of parameters, or a return to the pool, cancels that job first.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public class ColorPlotCmd extends AbstractStroke {
  public static final int TYPE = 29;

  public int getType() {
    return TYPE;
  }
  private Vec myUL = new Vec(0, 0, 0);
  private Vec myLR = new Vec(0, 0, 0);
  private ColorOracle myCO;
  private int startRes;
  private int endRes;
  
  private static StrokeCache cache = 
    new StrokeCache(new StrokeFactory() {
      public AbstractStroke create() {
        return new ColorPlotCmd();
      }
    }, 5, 2000);
  
  
  public AbstractStroke getCopy() {
    return getOne(myUL, myLR, myCO, startRes, endRes);
  }
  private ColorPlotJob plotJobCache;
  /**
   * Passing the previous job back lets the renderer carry on with it instead of starting over; the
   * returned job then replaces it.
   */
  public void stroke(Graphics2D myGraphics, Renderer myRenderer) {
    plotJobCache = 
      myRenderer.doColorPlot(
          myUL, myLR, myCO, startRes, endRes, myGraphics, 
          plotJobCache);
  }
  
  public static ColorPlotCmd getOne(Vec ul, Vec lr, ColorOracle co,
      int startRes, int endRes) {
    ColorPlotCmd ps = (ColorPlotCmd) cache.getOne();
    ps.setParams(ul, lr, co, startRes, endRes);
    return ps;
  }
  
  public void setParams(Vec ul, Vec lr, ColorOracle co,
      int startRes, int endRes) {
    if (plotJobCache != null) plotJobCache.cancel();
    // The corners are copied into this command's own Vecs, while the oracle is shared by
    // reference.
    this.myUL.assign(ul);
    this.myLR.assign(lr);
    this.myCO = co;
    this.startRes = startRes;
    this.endRes = endRes;
    // Dropping the cancelled job makes the next stroke start a new plot.
    this.plotJobCache = null;
  }
  public void returnToCache() {
    if (plotJobCache != null) plotJobCache.cancel();
    cache.add(this);
  }
  public void assign(AbstractStroke other) {
    ColorPlotCmd colorPlotCmd = (ColorPlotCmd)other;
    setParams(colorPlotCmd.myUL, colorPlotCmd.myLR,
        colorPlotCmd.myCO, colorPlotCmd.startRes, colorPlotCmd.endRes);

  }
}
