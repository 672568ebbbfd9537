/*
 * Animates streamlets. Each grid cell keeps a ring buffer of its last maxcycle positions. Each
 * doForcePlot call moves every cell one step along the vector field and draws its trail as
 * segments whose opacity falls with the cell's age and with how far back each segment lies. cycle
 * marks the ring slot of the newest position. Both doForcePlot and doForcePlotProceed read and
 * advance it; doForcePlotProceed steps without drawing. initForcePlot rebuilds the grid when the
 * size or resolution changes, or when the colors change while dynamic color is off, and then runs
 * nine silent steps so trails exist on the first drawn frame.
 */
package de.telnetec.ports;

import de.telnetec.geometry.formula.CEnum;
import de.telnetec.geometry.formula.Variable;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.MixColor;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;

public class ForcePlotStreamlet
{

  /**
   * Trail positions as pixel offsets from each cell's base point. The last index is a ring slot
   * taken modulo maxcycle.
   */
  double[][][] xs, ys;

  int[][] ages;

  int count = 0;

  boolean forcePlotInited = false;

  double resolution, top, bottom, left, right;

  int iw, ih;

  Color colors1[], colors2[];

  /**
   * Ring slot holding each cell's newest position; every drawn or silent step advances it by one,
   * wrapping at maxcycle.
   */
  int cycle = 0;

  int maxcycle = 6;

  /**
   * Age at which a cell respawns. It is a double so that ages[i][j] / maxlive yields a fraction
   * for agefkt.
   */
  double maxlive = 15;

  Color color1, color2;

  boolean dynamiccolor = false;

  private void initForcePlot(ForcePlotParameters param, double left,
      double right, double top, double bottom, ViewPort vp, VectorOracle v)
  {
    // When dynamiccolor is set, segment colors come from the oracle, so a change of the fixed
    // colors alone does not force a rebuild.
    if (param.resolution != resolution
        || left != this.left
        || right != this.right
        || top != this.top
        || bottom != this.bottom
        || (!param.dynamiccolor && (!color1.equals(param.color1) || !color2
            .equals(param.color2))))
    {
      forcePlotInited = false;
    }
    if (!forcePlotInited)
    {
      color1 = param.color1;
      color2 = param.color2;
      resolution = param.resolution;
      this.left = left;
      this.right = right;
      this.top = top;
      this.bottom = bottom;
      iw = (int) ((right - left) / resolution) + 3;
      ih = (int) ((bottom - top) / resolution) + 3;
      xs = new double[iw][ih][maxcycle];
      ys = new double[iw][ih][maxcycle];
      ages = new int[iw][ih];
      forcePlotInited = true;
      // Only slot 0 is seeded below. The other slots stay at 0 until the warm-up steps fill them.
      cycle = 0;
      Vec p = new Vec(0, 0, 0);
      v.backup();
      for (int i = 0; i < iw; i++)
      {
        for (int j = 0; j < ih; j++)
        {
          xs[i][j][0] = param.jitter * (Math.random() * -.5);
          ys[i][j][0] = param.jitter * (Math.random() * -.5);
          // Random ages from 0 to 14 stagger the respawns across cells.
          ages[i][j] = (int) (Math.random() * maxlive);
        }
      }
      v.restore();
      colors1 = new Color[50 + 5];
      colors2 = new Color[50 + 5];
      int i;

      for (i = 0; i < 50; i++)
      {
        colors1[i] = MixColor.alphaColorPure(param.color1,
            vp.colorSpace.background, i / 50.0);
        colors2[i] = MixColor.alphaColorPure(param.color2,
            vp.colorSpace.background, i / 50.0);
      }
      // k runs from 1 to 9, giving nine warm-up steps that advance cycle without drawing.
      for (int k = 1; k < 10; k++)
      {
        doForcePlotProceed(v, param, vp);
      }

    }
  }

  double agefkt(double age)
  {
    return age * (1 - age) * 4;
  }

  public void doForcePlot(VectorOracle v, Graphics g,
      ForcePlotParameters param, ViewPort viewport)
  {
    if (viewport instanceof EuclideanPort)
    {
      createRunVar(param);
      int left = 0;
      int right = viewport.getWidth();
      int top = 0;
      int bottom = viewport.getHeight();
      initForcePlot(param, left, right, top, bottom, viewport, v);
      Vec p = new Vec(0, 0, 0);
      v.backup();
      // Slot for the new head, wrapping around. For example, with maxcycle 6, cycle 5 gives 0.
      int nextind = cycle + 1;
      if (nextind == maxcycle)
        nextind = 0;
      for (int i = 0; i < iw; i++)
      {
        for (int j = 0; j < ih; j++)
        {
          int x = (int) (xs[i][j][cycle] + left + i * resolution);
          int y = (int) (ys[i][j][cycle] + top + j * resolution);
          viewport.toVec(x, y, p);
          Point2D f = v.getVector(p);
          double fx = f.getX();
          double fy = -f.getY();
          // An undefined field value is treated as zero, so the cell stays put instead of
          // producing NaN coordinates.
          if (Double.isNaN(fx))
            fx = 0;
          if (Double.isNaN(fy))
            fy = 0;
          double ffx = fx;
          double ffy = fy;
          fx *= param.factor * 10;
          fy *= param.factor * 10;
          double n = Math.sqrt(fx * fx + fy * fy);
          if (n > param.needlesize)
          {
            fx = fx / n * param.needlesize;
            fy = fy / n * param.needlesize;
          }
          double xd = xs[i][j][cycle];
          double yd = ys[i][j][cycle];
          // The new head is the previous head plus the clipped step, scaled by move * 3.
          xs[i][j][nextind] = xd + fx * param.move * 3;
          ys[i][j][nextind] = yd + fy * param.move * 3;
          // Draws maxcycle - 1 segments. Segment k joins slots (nextind + k) % 6 and (nextind + k
          // + 1) % 6. For k = 5 this is cycle to nextind, the newest segment, with weight 5/6; for
          // k = 1 it is the oldest pair, with weight 1/6. The whole trail is further faded by
          // agefkt of the cell's age.
          for (int k = maxcycle - 1; k > 0; k--)
          {
            g.setColor(MixColor.alphaColorPure(param.color1,
                viewport.colorSpace.background, agefkt(ages[i][j] / maxlive)
                    * k / maxcycle));
            // With dynamic color, the oracle chooses each segment's color at the normalized sample
            // point. A null answer keeps the fixed color1 blend.
            if (param.dynamiccolor)
            {
              p.normalizeZ();
              CEnum col = v.getColor(p, f);
              if (col != null)
                g.setColor(MixColor.alphaColorPure(MixColor.getHashedColor(col),
                    viewport.colorSpace.background, agefkt(ages[i][j]
                        / maxlive)
                        * k / maxcycle));
            }
            g.drawLine((int) (xs[i][j][(nextind + maxcycle + k)
                % maxcycle]
                + left + i * resolution),
                (int) (ys[i][j][(nextind + maxcycle + k) % maxcycle] + top + j
                    * resolution),
                (int) (xs[i][j][(nextind + maxcycle + 1 + k)
                    % maxcycle]
                    + left + i * resolution),
                (int) (ys[i][j][(nextind + maxcycle + 1 + k)
                    % maxcycle] + top + j * resolution));
          }
          ages[i][j]++;
          // When a cell reaches maxlive, its head is replaced by a fresh jittered offset and wound
          // backward along the field.
          if (ages[i][j] >= maxlive)
          {
            ages[i][j] = 0;
            xs[i][j][nextind] = param.jitter * (Math.random() * -.5);
            ys[i][j][nextind] = param.jitter * (Math.random() * -.5);
            // k < 7.5 runs eight backward steps, for k from 0 to 7.
            for (int k = 0; k < maxlive / 2.0; k++)
            {
              x = (int) (xs[i][j][nextind] + left + i * resolution);
              y = (int) (ys[i][j][nextind] + top + j * resolution);
              viewport.toVec(x, y, p);
              f = v.getVector(p);
              fx = f.getX();
              fy = -f.getY();
              if (Double.isNaN(fx))
                fx = 0;
              if (Double.isNaN(fy))
                fy = 0;
              fx *= param.factor * 10;
              fy *= param.factor * 10;
              n = Math.sqrt(fx * fx + fy * fy);
              if (n > param.needlesize)
              {
                fx = fx / n * param.needlesize;
                fy = fy / n * param.needlesize;
              }
              xs[i][j][nextind] -= fx * param.move * 3;
              ys[i][j][nextind] -= fy * param.move * 3;
              for (int l = 1; l < maxcycle; l++)
              {
                xs[i][j][(nextind + k) % maxcycle] = xs[i][j][nextind];
                ys[i][j][(nextind + k) % maxcycle] = ys[i][j][nextind];
              }
            }
          }
        }
      }
      // Commits the step: the slot just written becomes the newest position for the next call.
      cycle = nextind;
      v.restore();
    }
  }

  /**
   * Performs the same advance and respawn as doForcePlot but draws nothing. It assumes the left
   * and top bounds are 0, as doForcePlot uses, and relies on the grid arrays that initForcePlot
   * has already allocated.
   */
  public void doForcePlotProceed(VectorOracle v, ForcePlotParameters param,
      ViewPort viewport)
  {
    if (viewport instanceof EuclideanPort)
    {
      int left = 0;
      int top = 0;
      Vec p = new Vec(0, 0, 0);
      v.backup();
      int nextind = cycle + 1;
      if (nextind == maxcycle)
        nextind = 0;
      for (int i = 0; i < iw; i++)
      {
        for (int j = 0; j < ih; j++)
        {
          int x = (int) (xs[i][j][cycle] + left + i * resolution);
          int y = (int) (ys[i][j][cycle] + top + j * resolution);
          viewport.toVec(x, y, p);
          Point2D f = v.getVector(p);
          double fx = f.getX();
          double fy = -f.getY();
          if (Double.isNaN(fx))
            fx = 0;
          if (Double.isNaN(fy))
            fy = 0;
          fx *= param.factor * 10;
          fy *= param.factor * 10;
          double n = Math.sqrt(fx * fx + fy * fy);
          if (n > param.needlesize)
          {
            fx = fx / n * param.needlesize;
            fy = fy / n * param.needlesize;
          }
          double xd = xs[i][j][cycle];
          double yd = ys[i][j][cycle];
          xs[i][j][nextind] = xd + fx * param.move * 3;
          ys[i][j][nextind] = yd + fy * param.move * 3;
          ages[i][j]++;
          if (ages[i][j] >= maxlive)
          {
            ages[i][j] = 0;
            xs[i][j][nextind] = param.jitter * (Math.random() * -.5);
            ys[i][j][nextind] = param.jitter * (Math.random() * -.5);
            for (int k = 0; k < maxlive / 2.0; k++)
            {
              x = (int) (xs[i][j][nextind] + left + i * resolution);
              y = (int) (ys[i][j][nextind] + top + j * resolution);
              viewport.toVec(x, y, p);
              f = v.getVector(p);
              fx = f.getX();
              fy = -f.getY();
              if (Double.isNaN(fx))
                fx = 0;
              if (Double.isNaN(fy))
                fy = 0;
              fx *= param.factor * 10;
              fy *= param.factor * 10;
              n = Math.sqrt(fx * fx + fy * fy);
              if (n > param.needlesize)
              {
                fx = fx / n * param.needlesize;
                fy = fy / n * param.needlesize;
              }
              xs[i][j][nextind] -= fx * param.move * 3;
              ys[i][j][nextind] -= fy * param.move * 3;
              for (int l = 1; l < maxcycle; l++)
              {
                xs[i][j][(nextind + k) % maxcycle] = xs[i][j][nextind];
                ys[i][j][(nextind + k) % maxcycle] = ys[i][j][nextind];
              }
            }
          }
        }
      }
      cycle = nextind;
      v.restore();
    }
  }

  /**
   * Scans the color formula's plot variables for the first one whose expression equals "#". It
   * returns null when dynamic color is off, when colorval is null or when no variable matches.
   */
  protected Variable createRunVar(ForcePlotParameters param)
  {
    if (param.dynamiccolor && param.colorval != null)
    {
      ArrayList<Variable> plotVars = new ArrayList<Variable>();
      param.colorval.plotVars(plotVars);
      for (Variable variable : plotVars)
      {
        if (variable.getExpr().equals("#"))
        {
          return variable;
        }
      }
      return null;
    }
    return null;
  }

}
