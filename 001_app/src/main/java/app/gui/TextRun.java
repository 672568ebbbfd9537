/*
 * Measures and draws a single string. It lays out a run with an optional kind-2 and kind-3 script
 * stacked on either side, centered to the widest of the three. A run in a non-base style is
 * wrapped in a nested FormulaBox laid out in its own style, and then the parent is laid out again.
 */
package app.gui;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Vector;

public class TextRun extends TextElement implements Layoutable {
      private double minWidth = 0;
      @Override
      public final double getAscent2() {
	  return ascent;
      }
      @Override
      public final double getDescent2() {
	  return descent;
      }

  @Override
  public final void setValue(Object thing) {
    String str = (String) thing;
    this.text = str;
  }

  @Override
  public final void draw(double x, double y, Graphics2D g,
			 Glyph container) {
    Font oldFont = g.getFont();
    g.setFont(selectFont(fontIndex, nestLevel));
    g.drawString(text, (int) (x + posX),
		 (int) (y + posY + 0*selectMetrics(fontIndex, nestLevel).getAscent()));
    g.setFont(oldFont);    
  }

  @Override
  public final void measure() {
    // Ascent is 80% of the font ascent and descent is 50% of its descent, so a font ascent of 15
    // and descent of 4 give 12 and 2.
    width = selectMetrics(fontIndex, nestLevel).stringWidth(text);
    ascent = selectMetrics(fontIndex, nestLevel).getAscent()*0.8 - 
      0*selectMetrics(fontIndex, nestLevel).getAscent()*0.8;
    descent = selectMetrics(fontIndex, nestLevel).getDescent()*0.5 +
	0*selectMetrics(fontIndex, nestLevel).getAscent()*0.8;
   }

  @Override
  public final boolean isAtomic() { return true; }

  @Override
  public final void layout(FormulaBox p) {
    Vector elementList = p.children;
    Vector olist = p.elements;
    double supWidth = 0, subWidth = 0;
    Glyph sup = null, sub = null; // (possibly) superscript and subscript

      // The first child is the run. An empty children vector makes get(0) throw
      // ArrayIndexOutOfBoundsException.
      Glyph currRun = (Glyph) elementList.get(0);

      // A non-base style is handed to a nested box, which replaces the run in the children.
      // p.relayout() then lays everything out again, so the rest of this call is skipped.
      if ((fontIndex != 0) || (nestLevel != 0)) {
	  // lay the text out in its own box with this run's style
          FormulaBox box = new FormulaBox();
          box.context = context;
          box.copyStyleFrom(p);
          box.setContent(currRun.text,
                                 fontIndex,
				 nestLevel
                                 );
          box.relayout();

          elementList.set(0, box);
          ((TextElement) currRun).width = selectMetrics(fontIndex,
              nestLevel).stringWidth(this.text);
          box.width = selectMetrics(fontIndex,
              nestLevel).stringWidth(this.text);
          p.relayout();
          return;
    }

      double runAscent = currRun.getAscent2();
      double runDescent = currRun.getDescent2();
      // detect sub/superscript presence
      if (elementList.size() > 1) {
	  if (((Glyph) elementList.get(1)).getKind() == 2)
	      sup = (Glyph) elementList.get(1);
	  
	  if (((Glyph) elementList.get(1)).getKind() == 3)
	      sub = (Glyph) elementList.get(1);
      }
      if (elementList.size() > 2) {
	  if (((Glyph) elementList.get(2)).getKind() == 2)
	      sup = (Glyph) elementList.get(2);
	  
	  if (((Glyph) elementList.get(2)).getKind() == 3)
	      sub = (Glyph) elementList.get(2);
      }
      currRun.setPosition(p.offset, 0);
      double runWidth = currRun.getWidth();
      if (sup != null) {
          supWidth = sup.getWidth();
          // The kind-2 script sits past the run's descent and the kind-3 script past its ascent.
          // Each grows that side by the script's height.
          sup.setPosition(p.offset,
                  0 + currRun.getDescent2() + sup.getAscent2());
          runDescent = runDescent + sup.getHeight();
      }
      if (sub != null) {
          subWidth = sub.getWidth();
          sub.setPosition(p.offset,
                  0 - currRun.getAscent2() - sub.getDescent2());
          runAscent = runAscent + sub.getHeight();
      }
      // With a run width of 20 and a script width of 30, maxWidth is 30 and the run shifts right
      // by 5.
      double maxWidth = Math.max(runWidth, Math.max(supWidth, subWidth));      
      if (sup != null) {
        sup.posX = p.offset + ((maxWidth - supWidth) / 2);
        olist.add(sup);
      }
      
      if (sub != null) {
        sub.posX = p.offset + ((maxWidth - subWidth) / 2);
        olist.add(sub);
      }
      currRun.posX = p.offset + ((maxWidth - runWidth) / 2);
      
      p.offset += maxWidth;
      p.ascent = Math.max(p.ascent, runAscent);
      p.descent = Math.max(p.descent, runDescent);
    // Only the run and the scripts found are added to the elements, and clearing discards any
    // other children.
    p.children.clear();
    olist.add(currRun);
    return;
  }
  @Override
  public final boolean isResolved() { return true; }
  @Override
  public final boolean isBreakable() { return false; }  
}
