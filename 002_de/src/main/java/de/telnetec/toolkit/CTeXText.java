/*
 * Shows an argument's source text as it stands. executeLayout takes the single collected item as
 * arg0, measures its text through createDims, and advances the master's pen by that width;
 * renderFormula draws the stored text at the laid-out position.
 */
package de.telnetec.toolkit;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Vector;

public class CTeXText extends CTeXFunction implements CTeXLayouter {
  String text;

  public CTeXText() {
    source = " ";
  }

  public void renderFormula(double x0, double y0, Graphics2D g,
    CTeX canvas) {
    Font f = g.getFont();
    showTokenBox(false, g, x0, y0);
    g.setFont(font(level, fracLevel));
    g.drawString(text, (int)(x0 + posx), (int)(y0 + posy));
    g.setFont(f);
  }

  protected void executeLayout(CTeXRenderer master, Vector<CTeX> collect) {
    // Only a single collected item triggers layout. The argument is consumed here and is not added
    // to subformulas; only this element is.
    if (collect.size() == 1) {
      arg0 = collect.get(0);
      setPos(master.x, master.y);
      createDims();
      master.subformulas.add(this);
      master.x += width;
      master.asc = Math.max(master.asc, asc);
      master.desc = Math.max(master.desc, desc);
      master.collect.clear();
      didLayout = true;
      return;
    }
  }

  public void createDims() {
    // Without an argument the width is that of an empty string, and ascent and descent are the
    // font's own.
    width = fm(level, fracLevel).stringWidth("");
    asc = fm(level, fracLevel).getAscent();
    desc = fm(level, fracLevel).getDescent();

    if (arg0 != null) {
      text = arg0.getSource();
      width = fm(level, fracLevel).stringWidth(text);
    }

  }

  public boolean increasesFraclevel() {
    return false;
  }

  public boolean dominatesLayout() {
    return true;
  }
}
