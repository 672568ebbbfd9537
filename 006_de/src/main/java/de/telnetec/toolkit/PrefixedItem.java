/*
 * Formula item of kind 4 that takes no space and draws nothing; it only stores a prefix, set
 * through setValue, which withPrefix puts in front of the given text.
 */
package de.telnetec.toolkit;

import java.awt.Graphics2D;

public 
class PrefixedItem 
  extends FormulaItem
{
  private String prefix = "";

  @Override
  public final int getKind () {
    return 4;
  }

  @Override
  public final void setValue (Object val) {
    // Because of the cast, any value that is not a String throws ClassCastException.
    prefix = (String) val;
  }

  @Override
  public final double getAscent () {
    return 0;
  }

  @Override
  public final double getDescent () {
    return 0;
  }

  @Override
  public final double getWidth () {
    return 0;
  }

  @Override
  public final void attachTo (LayoutContext todo) {
  }

  @Override
  public final void draw (double ofsX,
			  double ofsY,
			  Graphics2D g,
			  Formula formula
			  ) {
  }

  public final String withPrefix (String text) {
    return prefix + text;
  }
}
