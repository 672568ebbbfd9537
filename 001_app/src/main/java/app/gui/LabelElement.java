/*
 * An invisible, zero-sized element that only carries a prefix: setValue stores it and withPrefix
 * prepends it to a string.
 */
package app.gui;

import java.awt.Graphics2D;

public class LabelElement extends TextElement {
  private String prefix = "";
  @Override
  public final int getKind() { return 4; }
  
  @Override
  public final void setValue(Object thing) {
    // A value that is not a String throws ClassCastException. A null is stored, and withPrefix
    // then yields "null" before str.
    String str = (String) thing;
    prefix = str;
  }
  
  @Override
  public final double getAscent2() {
  return 0;
  }
  
  @Override
  public final double getDescent2() {
    return 0;
  }
  @Override
  public final double getWidth() {
    return 0;
  }
  @Override
  public final void copyStyleFrom(FormulaBox box)  {
  }
  
  @Override
  public final void draw(double x, double y, Graphics2D g,
			 Glyph container) {
  }
  
  public final String withPrefix(String str) {
    return prefix + str;
  }
}
