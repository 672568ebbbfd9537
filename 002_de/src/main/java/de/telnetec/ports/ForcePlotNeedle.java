/*
 * Draws a grid of short two-colored needles, each showing the direction and clipped strength of
 * the vector field at a sample point. Each cell's offset and age persist between calls, so needles
 * drift along the field and fade in and out. When a cell's age reaches 50 it gets a new offset and
 * is wound 20 steps backward along the field. initForcePlot rebuilds all grid state whenever the
 * resolution, bounds or colors differ from the previous call.
 */
package de.telnetec.ports;

import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.MixColor;

import java.awt.Color;
import java.awt.Graphics;

public class ForcePlotNeedle
{

  /**
   * Per-cell pixel offsets from the cell's base point (i * resolution, j * resolution); they
   * accumulate drift between frames.
   */
  double[][] xs, ys;

  /**
   * Per-cell frame counter in 0..49, used as an index into the color tables.
   */
  int[][] ages;

  int count = 0;

  boolean forcePlotInited = false;

  double resolution, top, bottom, left, right;

  int iw, ih;

  /**
   * Only slots 0..49 are filled, which is enough because ages are reset to 0 as soon as they reach
   * 50, before they are used as an index again.
   */
  Color colors1[], colors2[], color1, color2;

  private void initForcePlot(ForcePlotParameters param, double left,
      double right, double top, double bottom, ViewPort vp)
  {
    if (param.resolution != resolution || left != this.left
        || right != this.right || top != this.top || bottom != this.bottom
        || !color1.equals(param.color1) || !color2.equals(param.color2))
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
      // The grid has three extra cells in each direction. For example, a width of 400 with
      // resolution 20 gives 400 / 20 + 3 = 23 columns.
      iw = (int) ((right - left) / resolution) + 3;
      ih = (int) ((bottom - top) / resolution) + 3;
      xs = new double[iw][ih];
      ys = new double[iw][ih];
      ages = new int[iw][ih];
      forcePlotInited = true;
      for (int i = 0; i < iw; i++)
      {
        for (int j = 0; j < ih; j++)
        {
          // Start offsets lie between -jitter/2 and 0. Random starting ages keep the needles from
          // fading in lockstep.
          xs[i][j] = param.jitter * (Math.random() * -.5);
          ys[i][j] = param.jitter * (Math.random() * -.5);
          ages[i][j] = (int) (Math.random() * 50);
        }
      }
      colors1 = new Color[50 + 5];
      colors2 = new Color[50 + 5];
      int i;
      for (i = 0; i < 50; i++)
      {
        // Opacity follows agefkt, so a needle is transparent at age 0, fully opaque at age 25 and
        // transparent again just before it resets.
        colors1[i] = MixColor.alphaColor(param.color1, agefkt(i / 50.0));
        colors2[i] = MixColor.alphaColor(param.color2, agefkt(i / 50.0));
      }
    }
  }

  /**
   * Parabola that is 0 at 0 and at 1 and peaks at 1 at 0.5. For example, 0.25 gives 0.25 * 0.75 *
   * 4 = 0.75.
   */
  double agefkt(double age)
  {
    return age * (1 - age) * 4;
  }

  public void doForcePlot(VectorOracle v, Graphics g,
      ForcePlotParameters param, ViewPort viewport)
  {
    // Only EuclideanPort viewports are drawn; any other viewport leaves the graphics untouched.
    if (viewport instanceof EuclideanPort)
    {
      int left = 0;
      int right = viewport.getWidth();
      int top = 0;
      int bottom = viewport.getHeight();
      initForcePlot(param, left, right, top, bottom, viewport);
      Vec p = new Vec(0, 0, 0);
      v.backup();
      for (int i = 0; i < iw; i++)
      {
        for (int j = 0; j < ih; j++)
        {
          int x = (int) (xs[i][j] + left + i * resolution);
          int y = (int) (ys[i][j] + top + j * resolution);
          viewport.toVec(x, y, p);
          Point2D f = v.getVector(p);
          double fx = f.getX();
          // The y component is negated so that it points in screen direction, where y grows
          // downward.
          double fy = -f.getY();
          fx *= param.factor * 10;
          fy *= param.factor * 10;
          // Long vectors are clipped to needlesize. For example, (30, 40) has length 50, and with
          // needlesize 10 it becomes (6, 8).
          double n = Math.sqrt(fx * fx + fy * fy);
          if (n > param.needlesize)
          {
            fx = fx / n * param.needlesize;
            fy = fy / n * param.needlesize;
          }
          // The needle is drawn in both directions from the sample point: the forward half in
          // color1 and the backward half in color2.
          g.setColor(colors1[ages[i][j]]);
          g.drawLine(x, y, x + (int) fx, y + (int) fy);
          g.setColor(colors2[ages[i][j]]);
          g.drawLine(x, y, x - (int) fx, y - (int) fy);
          ages[i][j]++;
          xs[i][j] += fx * param.move;
          ys[i][j] += fy * param.move;
          // On reset, the cell is wound 20 steps against the field, so it restarts upstream and
          // drifts back toward its grid point.
          if (ages[i][j] >= 50)
          {
            ages[i][j] = 0;
            xs[i][j] = param.jitter * (Math.random() * -.5);
            ys[i][j] = param.jitter * (Math.random() * -.5);
            for (int k = 0; k < 20; k++)
            {
              x = (int) (xs[i][j] + left + i * resolution);
              y = (int) (ys[i][j] + top + j * resolution);
              viewport.toVec(x, y, p);
              f = v.getVector(p);
              fx = f.getX();
              fy = -f.getY();
              fx *= param.factor * 10;
              fy *= param.factor * 10;
              n = Math.sqrt(fx * fx + fy * fy);
              if (n > param.needlesize)
              {
                fx = fx / n * param.needlesize;
                fy = fy / n * param.needlesize;
              }
              xs[i][j] -= fx * param.move;
              ys[i][j] -= fy * param.move;
            }
          }
        }
      }
      v.restore();
    }
  }

}
