/*
 * Draws a radical sign in front of an argument formula and lays the two out side by side.
 * executeLayout takes the single collected item as arg0, sizes the sign with createDims, places
 * the argument right after the sign, and grows the master's pen position and extents.
 * renderFormula then traces a short hook, a thick down stroke, an up stroke and an overbar from
 * those positions. The sign takes its ascent and descent from the argument, so createDims must run
 * after arg0 is set.
 */
package de.telnetec.toolkit;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.Vector;

public class CTeXSqrt extends CTeXFunction implements CTeXLayouter {

  public CTeXSqrt() {
    source = " ";
  }

  public void renderFormula(double x0, double y0, Graphics2D g,
    CTeX canvas) {
    Font f = g.getFont();
    showTokenBox(false, g, x0, y0);
    g.setFont(font(level, fracLevel));
    GeneralPath path = new GeneralPath();
    GeneralPath path1 = new GeneralPath();
    float x = (float)(x0 + posx);
    float y = (float)(y0 + posy);

    // The hook starts 20% into the sign's width and rises at 45 degrees: for width 30, x2 = x+6,
    // x3 = x+12 and y3 = y2-6.
    float x2 = x + (float)(width * 0.2);
    float y2 = y - (float)(arg0.getAsc() * 0.3);

    float x3 = x2 + (float)(0.2 * width);
    float y3 = y2 - (float)(0.2 * width);

    float x4 = x + (float)(0.5 * width );
    float y4 = y + (float) desc;

    float x5 = x + (float)width;
    float y5 = y - (float) arg0.getAsc();

    float x6 = x + (float)width + (float)arg0.getWidth();
    float y6 = y - (float) arg0.getAsc();

    double dx1 = x2 - x3;
    double dy1 = y2 - y3;
    double n = Math.sqrt(dx1 * dx1 + dy1 * dy1);
    dx1 /= n;
    dy1 /= n;

    double dx2 = x5 - x4;
    double dy2 = y5 - y4;
    n = Math.sqrt(dx2 * dx2 + dy2 * dy2);
    dx2 /= n;
    dy2 /= n;

    double s = 0.13 * width;

    // x3p lies s = 0.13*width back along the hook from x3 toward x2 (3.9 for width 30), and x4p
    // lies s up the long stroke from its bottom point; the quad x3, x3p, x4, x4p is filled below
    // to thicken the down stroke.
    float x3p = (float)(dx1 * s + x3);
    float y3p = (float)(dy1 * s + y3);

    float x4p = (float)(dx2 * s + x4);
    float y4p = (float)(dy2 * s + y4);

    path.moveTo(x2, y2);
    path.lineTo(x3p, y3p);
    path.lineTo(x4, y4);
    path.lineTo(x5, y5);
    path.lineTo(x6, y6);

    Stroke oldStroke = g.getStroke();
    // Stroke width scales with the sign, 2.1 for width 30; the previous stroke and font are put
    // back after drawing.
    BasicStroke stroke = new BasicStroke((float)(width * 0.07), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    g.setStroke(stroke);

    g.draw(path);

    path1.moveTo(x3, y3);
    path1.lineTo(x3p, y3p);
    path1.lineTo(x4, y4);
    path1.lineTo(x4p, y4p);
    path1.closePath();
    g.fill(path1);

    g.setStroke(oldStroke);
    g.setFont(f);

  }

  protected void executeLayout(CTeXRenderer master, Vector<CTeX> collect) {
    // Acts only when exactly one item is collected; otherwise it returns and leaves didLayout
    // unchanged.
    if (collect.size() == 1) {
      arg0 = collect.get(0);
      setPos(master.x, master.y);
      createDims();
      arg0.setPos(master.x + width, y);
      master.subformulas.add(this);
      master.subformulas.add(arg0);
      master.x = master.x + width + arg0.getWidth();
      master.asc = Math.max(master.asc, asc);
      master.desc = Math.max(master.desc, desc);
      master.collect.clear();
      didLayout = true;
      return;
    }
  }


  public void sqrt(CTeXRenderer formula) {
    arg0 = formula;
  }

  public void createDims() {
    // The sign is three spaces wide. With an argument, ascent becomes the argument's ascent plus
    // 15% of the font ascent (12 + 0.15*10 = 13.5), which leaves room above the argument for the
    // overbar.
    width = fm(level, fracLevel).stringWidth(" ") * 3;
    asc = fm(level, fracLevel).getAscent();
    desc = fm(level, fracLevel).getDescent();

    if (arg0 != null) {
      double measureAsc  = fm(level, fracLevel).getAscent();
      double measureDesc = fm(level, fracLevel).getDescent();
      asc = arg0.getAsc() + measureAsc * 0.15;
      desc = arg0.getDesc() + measureDesc * 0.15;
    }
  }

  public boolean increasesFraclevel() {
    return false;
  }

  public boolean dominatesLayout() {
    return true;
  }

}
