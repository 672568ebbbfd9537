/*
 * Renders a large operator symbol from its source text, using fonts 1.5 times the master's, and
 * lays out its limits. At top level, where level and fracLevel are both 0, layout stacks an
 * optional subscript below and superscript above the symbol and centres all three in the widest
 * one's width. At deeper levels it swaps the symbol for a nested renderer and hands control back
 * to the master's layout.
 */
package de.telnetec.toolkit;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Vector;

public class CTeXSumLike extends CTeXFormula implements CTeXLayouter {

  /**
   * Fraction of the font ascent by which the symbol is drawn lower; createDims moves the same
   * amount from ascent to descent, so the box follows the shifted glyph.
   */
  double yoffsetfactor = 0.05;
  Font fn;

  public CTeXSumLike() {
  }

  public double getAsc() {
    return asc;
  }

  public double getDesc() {
    return desc;
  }

  public void setData(Object o) {
    setSource((String)o);
  }

  /**
   * Fills the four font slots from the master's first font, each 0.75 the size of the one before:
   * a master size of 20 gives 30, 22, 16 and 12 after int truncation. It uses and changes the
   * master's Graphics2D and leaves it set to font0.
   */
  public void copyFonts(CTeXRenderer master) {

    Font font = master.font0;
    g = master.g;

    font0 = new Font(master.font0.getName(), font.getStyle(), (int)(font.getSize() * 1.5));
    g.setFont(font0);
    fm0 = g.getFontMetrics();

    font1 = new Font(font0.getName(), font0.getStyle(), (int)(font0.getSize() * 0.75));
    g.setFont(font1);
    fm1 = g.getFontMetrics();

    font2 = new Font(font1.getName(), font1.getStyle(), (int)(font1.getSize() * 0.75));
    g.setFont(font2);
    fm2 = g.getFontMetrics();

    font3 = new Font(font2.getName(), font2.getStyle(), (int)(font2.getSize() * 0.75));
    g.setFont(font3);
    fm3 = g.getFontMetrics();

    g.setFont(font0);
  }

  public void renderFormula(double x, double y, Graphics2D g,
    CTeX parent) {
    Font f = g.getFont();
    showTokenBox(false, g, x, y);
    g.setFont(font(level, fracLevel));
    g.drawString(source, (int)(x + posx), (int)(y + posy + yoffsetfactor * fm(level, fracLevel).getAscent()));
    g.setFont(f);
    return;
  }

  public void createDims() {
    double ascShrink = 0.8;
    double descShrink = 0.5;
    width = fm(level, fracLevel).stringWidth(source);
    // With ascent A = 20 and descent D = 6, asc = 0.76A = 15.2 and desc = 0.5D + 0.04A = 3.8, a
    // tighter box than the glyph's full metrics.
    asc = fm(level, fracLevel).getAscent() * ascShrink - yoffsetfactor * fm(level, fracLevel).getAscent() * ascShrink;
    desc = fm(level, fracLevel).getDescent() * descShrink + yoffsetfactor * fm(level, fracLevel).getAscent() * ascShrink;
  }

  public boolean increasesFraclevel() {
    return false;
  }

  public boolean dominatesLayout() {
    return true;
  }

  public boolean releaseLayout() {
    return true;
  }

  public void layout(CTeXRenderer master) {

    Vector<CTeX> collect = master.collect;
    Vector<CTeX> subformulas = master.subformulas;

    double wmain = 0.0, wsub = 0.0, wsuper = 0.0;
    double myAsc, myDesc;

    CTeX subs = null;
    CTeX supers = null;
    // collect must hold at least one item. Only indexes 1 and 2 are checked for limits, and a
    // second limit of the same type replaces the first.
    CTeX main = collect.get(0);
    if (level == 0 && fracLevel == 0) {

      myAsc = main.getAsc();
      myDesc = main.getDesc();

      // type 2 is a subscript, type 3 a superscript
      if (collect.size() > 1) {
        if (collect.get(1).getType() == 2) {
          subs = collect.get(1);
        }
        if (collect.get(1).getType() == 3) {
          supers = collect.get(1);
        }
      }
      if (collect.size() > 2) {
        if (collect.get(2).getType() == 2) {
          subs = collect.get(2);
        }
        if (collect.get(2).getType() == 3) {
          supers = collect.get(2);
        }
      }

      main.setPos(master.x, master.y);
      wmain = main.getWidth();
      if (subs != null) {
        wsub = subs.getWidth();
        // The subscript baseline sits main's descent plus the subscript's ascent below the master
        // baseline, so its top meets main's bottom; the superscript mirrors this above.
        subs.setPos(master.x, master.y + main.getDesc() + subs.getAsc());
        myDesc += subs.getHeight();
      }
      if (supers != null) {
        wsuper = supers.getWidth();
        supers.setPos(master.x, master.y - main.getAsc() - supers.getDesc());
        myAsc += supers.getHeight();
      }

      // Each part is centred in the widest one: wmain 20 and wsub 30 give width 30, with main at
      // master.x + 5.
      double width = Math.max(wmain, Math.max(wsub, wsuper));
      if (subs != null) {
        subs.setPosx(master.x + (width - wsub) / 2);
        subformulas.add(subs);
      }
      if (supers != null) {
        supers.setPosx(master.x + (width - wsuper) / 2);
        subformulas.add(supers);
      }
      main.setPosx(master.x + (width - wmain) / 2);
      master.x += width;
      master.asc = Math.max(master.asc, myAsc);
      master.desc = Math.max(master.desc, myDesc);

      collect.clear();
      // main is appended after its limits.
      subformulas.add(main);

      return;
    }

    // Builds a renderer for main's source at the same level and fracLevel and puts it in collect's
    // first slot. Both widths are set to this symbol's string width before master.layout() is
    // called.
    CTeXRenderer tr = new CTeXRenderer();
    tr.type = type;
    tr.copyFonts(master);
    tr.setFormula(main.source, level, fracLevel);
    tr.layout();
    collect.set(0, tr);
    ((CTeXFormula) main).width = fm(level, fracLevel).stringWidth(source);
    tr.width = fm(level, fracLevel).stringWidth(source);
    master.layout();

  }

}
