/*
 * Holds per-element fonts, metrics and box size for formula elements. initFonts derives the fonts
 * from a Graphics2D, or copyStyleFrom takes them from a FormulaBox. Subclasses then pick a font
 * and its matching metrics by index and nesting level through selectFont and selectMetrics.
 */
package app.gui;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/* Base for formula elements that keep their own fonts and
 * measurements. */
 
public class TextElement extends Glyph {
  Font baseFont, previousFont, smallFont, tinyFont;
  FontMetrics baseMetrics, previousMetrics, smallMetrics, tinyMetrics;
  
   // does nothing by default
  public void setText(String text) {
  }

  double width = 0, ascent = 0, descent = 0, offset = 0, extra = 0;
  @Override
  public double getAscent2() { return ascent; }
  @Override
  public double getDescent2(){ return descent; }
  @Override
  public double getWidth() { return width; }
  
  public void setAscent(double asc) { ascent = asc; }
  public void setDescent(double dsc) { descent = dsc; }
  public void setWidth(double wd) { width = wd; }

  public void arrange(FormulaBox parent) {
  }
 

  @Override
  public final void initFonts(Graphics2D g2) {
    // setup local base fonts
    baseFont = g2.getFont();
    baseMetrics = g2.getFontMetrics();
    previousFont = baseFont;
    previousMetrics = baseMetrics;
    // Small and tiny are each 75% of the previous size, truncated, so a 16-point base gives 12 and
    // 9.
    smallFont = new Font(baseFont.getName(), 
			 baseFont.getStyle(),
			 (int) (baseFont.getSize() * 0.75));
    g2.setFont(smallFont);
    smallMetrics = g2.getFontMetrics();
    tinyFont = new Font(smallFont.getName(),
			smallFont.getStyle(),
			(int) (smallFont.getSize()
			       * 0.75));
    g2.setFont(tinyFont);
    tinyMetrics = g2.getFontMetrics();
    // Restores g2's original font, because g2 had to be set to the smaller fonts to measure them.
    g2.setFont(baseFont);
    this.graphics = g2;
  }

  public void copyStyleFrom(FormulaBox box) {
    // References are shared, so this element uses the same Font and FontMetrics objects as the
    // box.
    baseFont = box.baseFont;
    previousFont = box.previousFont;
    smallFont = box.smallFont;
    tinyFont = box.tinyFont;

    baseMetrics = box.baseMetrics;
    previousMetrics = box.previousMetrics;
    smallMetrics = box.smallMetrics;
    tinyMetrics = box.tinyMetrics;

    graphics = box.graphics;
  }

  protected final Font selectFont(int index, int nest) {
    // Cases fall through when no index matches. Nest 0 gives base for index 0, nest 1 gives
    // previous for index 0, and both give small for index 1. Nest 2 gives small for index 0, and
    // every other pair, including negative nests, ends at tiny.
    switch (nest) {
    case 0:
      if (index == 0)
	return baseFont;
      if (index == 1)
	return smallFont;
      
    case 1:
      if (index == 0)
	return previousFont;
      if (index == 1)
	return smallFont;

    case 2:
      if (index == 0)
	return smallFont;

    default:
      return tinyFont;
    }
  }

  /**
   * Uses the same mapping as selectFont, so a chosen font and its metrics correspond.
   */
  protected final FontMetrics selectMetrics(int index, int nest) {
    switch (nest) {
    case 0:
      if (index == 0)
	return baseMetrics;
      else if (index == 1)
	return smallMetrics;
      
    case 1:
      if (index == 0)
	return previousMetrics;
      if (index == 1)
	return smallMetrics;

    case 2:
      if (index == 0)
	return smallMetrics;

    default:
      return tinyMetrics;
    }
  }
  
  @Override
  public final double getHeight() {
    // Uses the overridable accessors, so a subclass that returns zeros, such as LabelElement, has
    // zero height.
    return getAscent2() + getDescent2();
  }


  /* Draws nothing by default; subclasses draw themselves. */
  @Override
  public void draw(double x, double y, Graphics2D g, Glyph container) { 
  }
}
