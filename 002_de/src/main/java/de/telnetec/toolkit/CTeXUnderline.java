/*
 * Draws a horizontal rule under an argument formula. executeLayout takes the single collected
 * item, sizes a narrow lead with createDims, places the argument after it, and grows the master's
 * pen position and extents. renderFormula strokes a line at the argument's descent across the
 * argument's width.
 */
package de.telnetec.toolkit;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.Vector;

public class CTeXUnderline extends CTeXFunction implements CTeXLayouter {

  public CTeXUnderline() {
    source = " ";
  }

  protected double extrawidth() { return 0.1 ;}

  public void renderFormula(double x,double y,Graphics2D g,CTeX canvas) {
    showTokenBox(false, g, x, y);
    GeneralPath path = new GeneralPath();

    float x1 = (float)(x+ posx);
    float y1 = (float)(y+ posy);

    float x2 = x1 + (float) width;
    // The line sits the argument's descent below the baseline, inside the extra 15% of ascent that
    // createDims adds to the descent.
    float y2 = y1 + (float) arg0.getDesc();

    float x3 = x1 + (float) width + (float) arg0.getWidth();
    float y3 = y1 + (float) arg0.getDesc();

    path.moveTo(x2, y2);
    path.lineTo(x3, y3);

    Font f = g.getFont();
    g.setFont(font(level,fracLevel));
    Stroke oldStroke = g.getStroke();
    BasicStroke stroke =
      new BasicStroke((float)(fm(level,fracLevel).getAscent() * 0.07),BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND);
    g.setStroke(stroke);

    g.draw(path);

    g.setStroke(oldStroke);
    g.setFont(f);
  }

  protected void executeLayout(CTeXRenderer master, Vector<CTeX> collect) {
    // Acts only when exactly one item is collected.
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
    // The lead is 0.1 of a space wide, so 0.5 for a 5-pixel space. Ascent follows the argument,
    // and descent is the argument's descent plus 0.15 of the font ascent.
    width = fm(level, fracLevel).stringWidth(" ") * extrawidth();
    asc = fm(level, fracLevel).getAscent();
    desc = fm(level, fracLevel).getDescent();

    if (arg0 != null) {
      double measureAsc  = fm(level, fracLevel).getAscent();
      asc = arg0.getAsc() ;
      desc = arg0.getDesc() + measureAsc * 0.15;
    }
  }

  public boolean increasesFraclevel() {
    return false;
  }

  public boolean dominatesLayout() {
    return true;
  }

}
