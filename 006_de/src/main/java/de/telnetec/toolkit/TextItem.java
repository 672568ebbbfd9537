/*
 * Measures, draws and lays out a text run inside a formula. measure derives the width and a scaled
 * ascent and descent from font metrics. layout either hands styled text to a nested context or
 * centers the main pending item with optional companions of kinds 2 and 3, then advances the
 * cursor.
 */
package de.telnetec.toolkit;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Vector;

public
class TextItem
  extends    FormulaItem
  implements LayoutItem
{
  private double weight = 0.0;

  @Override
  public final double getAscent () {
    return ascent;
  }

  @Override
  public final double getDescent () {
    return descent;
  }

  @Override
  public final void setValue (Object val) {
    String s;
    text = s = (String) val;
  }

  @Override
  public final void draw (double x,
			  double y,
			  Graphics2D g,
			  Formula formula
			  ) {
    // The caller's font is saved and restored at the end, so the styled font does not carry into
    // later drawing.
    Font font = g.getFont ();
    g.setFont (getFont (fontStyle, fontSize));
    g.drawString (text,
		  (int) (x + offsetX),
		  (int) (y + offsetY + 0 * getFontMetrics (fontStyle, fontSize).getAscent ())
		  );
    g.setFont (font);
  }

  @Override
  public final void measure () {
    width = getFontMetrics (fontStyle, fontSize).stringWidth(text);
    // Only the first terms count, because the others are multiplied by zero; a font ascent of 10
    // and descent of 4 give an ascent of 8 and a descent of 2.
    ascent = 0.8*getFontMetrics (fontStyle, fontSize).getAscent ()-0*0.8*getFontMetrics (fontStyle, fontSize).getAscent ();
    descent = 0.5*getFontMetrics (fontStyle, fontSize).getDescent ()+0*0.8*getFontMetrics (fontStyle, fontSize).getAscent ();
  }

  @Override
  public final boolean isDrawable () {
    return true;
  }

  @Override
  public final void layout (LayoutContext layoutContext) {
    Vector container = layoutContext.pending;
    Vector formulas = layoutContext.items;

    double widthTop = 0, widthBottom = 0;

    Formula top = null, bottom = null;

    // Requires pending to hold the main item at index 0; an empty vector makes get throw.
    Formula main = (Formula) container.get(0);

    // A non-zero style or size sends the text through a nested context, stores that context in
    // pending slot 0 and returns before any positioning below.
    if (fontStyle != 0 || fontSize != 0) {
      LayoutContext subcontext = new LayoutContext();
      subcontext.owner = owner;

      subcontext.attachTo(layoutContext);

      subcontext.append(main.text, fontStyle, fontSize);

      subcontext.flush();

      // Passe Breite des TextItems an.
      container.set(0, subcontext);
      ((FormulaItem) main).width = getFontMetrics (fontStyle, fontSize).stringWidth(text);
      subcontext.width = getFontMetrics (fontStyle, fontSize).stringWidth(text);

      layoutContext.flush();
      return;
    }

    double yOffsetTop = main.getAscent(), yOffsetBottom = main.getDescent();

    // Slots 1 and 2 are checked for kinds 2 and 3; if both hold the same kind, slot 2 wins.
    if (container.size() > 1)
      {
	      if (((Formula)container.get(1)).getKind() == 2)
	        top = (Formula)container.get(1);

        if (((Formula)container.get(1)).getKind() == 3)
	        bottom = (Formula)container.get(1);
      }

    if (container.size() > 2)
      {
	      if (((Formula)container.get(2)).getKind() == 2)
	        top = (Formula)container.get(2);

        if (((Formula)container.get(2)).getKind() == 3)
	        bottom = (Formula)container.get(2);
      }

    main.setPosition(layoutContext.cursorX, 0);
    double widthMain = main.getWidth();

    if (top != null)
      {
        widthTop = top.getWidth();
        // The kind 2 item is placed at the main descent plus its own ascent, and its height is
        // added to yOffsetBottom; the kind 3 item mirrors this on the ascent side.
        top.setPosition(layoutContext.cursorX, 0 + main.getDescent() + top.getAscent());
        yOffsetBottom += top.getHeight();
      }

    if (bottom != null)
      {
	      widthBottom = bottom.getWidth();
	      bottom.setPosition(layoutContext.cursorX, 0 - main.getAscent() - bottom.getDescent());
	      yOffsetTop += bottom.getHeight();
      }

    // Every item is centered within the widest one: main 20 and top 30 give 30, so main's offsetX
    // is cursorX + 5.
    double tmpWidth = Math.max(widthMain, Math.max(widthTop, widthBottom));
    if (top != null)
      top.offsetX = layoutContext.cursorX+(tmpWidth - widthTop)/2;
    if (bottom != null)
      bottom.offsetX = layoutContext.cursorX+(tmpWidth - widthBottom)/2;
    main.offsetX = layoutContext.cursorX+(tmpWidth - widthMain)/2;

    layoutContext.cursorX += tmpWidth;

    layoutContext.ascent = Math.max(layoutContext.ascent, yOffsetTop);
    layoutContext.descent = Math.max(layoutContext.descent, yOffsetBottom);

    // Pending is emptied, and the placed items are appended in the order top, bottom, main.
    container.clear();
    if (top != null) formulas.add(top);
    if (bottom != null) formulas.add(bottom);
    formulas.add(main);
  }

  @Override
  public final boolean isBreakable () {
    return true;
  }

  @Override
  public final boolean isFixed () {
    return false;
  }
}
