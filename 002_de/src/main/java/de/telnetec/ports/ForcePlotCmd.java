/*
 * A pooled drawing command that remembers a vector source and its own copy of force-plot settings,
 * and passes both to the renderer's doForcePlot when stroked. Instances come from a shared
 * StrokeCache through getOne, which fills them with setParams. returnToCache puts an instance back
 * for reuse, and getCopy and assign both go through setParams.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

public class ForcePlotCmd
    extends AbstractStroke
{
  public static final int TYPE = 30;

  public int getType()
  {
    return TYPE;
  }

  private VectorOracle myVO;

  /**
   * Each command owns its parameter block, so setParams copies the caller's values into it instead
   * of keeping the caller's object.
   */
  private ForcePlotParameters myParam = new ForcePlotParameters();

  public AbstractStroke getCopy()
  {
    return getOne(myVO, myParam);
  }

  public void stroke(Graphics2D myGraphics, Renderer myRenderer)
  {
    myRenderer.doForcePlot(myVO, myGraphics, myParam);
  }

  /**
   * Shared pool whose factory makes blank commands; getOne must then fill them through setParams.
   */
  private static StrokeCache cache = new StrokeCache(new StrokeFactory()
  {

    public AbstractStroke create()
    {
      return new ForcePlotCmd();
    }
  }, 5, 2000);

  public static ForcePlotCmd getOne(VectorOracle vo,
      ForcePlotParameters param)
  {
    ForcePlotCmd ps = (ForcePlotCmd) cache.getOne();
    ps.setParams(vo, param);
    return ps;
  }

  public void setParams(VectorOracle vo, ForcePlotParameters param)
  {
    myVO = vo;
    // Numbers and flags are copied field by field; the two colors and colorval are Color and
    // Formula references, so those objects themselves are shared with the caller.
    myParam.factor = param.factor;
    myParam.resolution = param.resolution;
    myParam.needlesize = param.needlesize;
    myParam.jitter = param.jitter;
    myParam.move = param.move;
    myParam.type = param.type;
    myParam.alpha = param.alpha;
    myParam.color1 = param.color1;
    myParam.color2 = param.color2;
    myParam.colorval = param.colorval;
    myParam.dynamiccolor = param.dynamiccolor;
  }

  public void returnToCache()
  {
    cache.add(this);
  }

  public void assign(AbstractStroke other)
  {
    setParams(((ForcePlotCmd) other).myVO, ((ForcePlotCmd) other).myParam);
  }

}
