/*
 * Renders one character given by a hexadecimal number in the argument's source. createDims parses
 * the number and measures the character, executeLayout places this element and advances the
 * master's pen by that width, and renderFormula draws the character.
 */
package de.telnetec.toolkit;

import java.awt.Font;
import java.awt.Graphics2D;
import java.math.BigInteger;
import java.util.Vector;

public class CTeXUnicodeX extends CTeXFunction implements CTeXLayouter {
  String text;

  public CTeXUnicodeX() {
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
    // Acts only on exactly one collected item; the argument is consumed and not added to
    // subformulas.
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
    width = fm(level, fracLevel).stringWidth("");
    asc = fm(level, fracLevel).getAscent();
    desc = fm(level, fracLevel).getDescent();

    if (arg0 != null) {
      String t0=arg0.getSource();
      try{
      // Base 16: "41" parses to 65 and yields 'A'; the char cast keeps only the low 16 bits. Any
      // parse failure leaves the text empty and the width zero.
      text = ""+(char)new BigInteger(t0, 16).intValue();
      }catch(Exception e){text = "";}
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
