/*
 * Draws a fraction bar and places exactly two operands as numerator and denominator around it.
 * layoutChildren, reached through GroupElement.layout, stores the operands in top and bottom and
 * then calls measure, which needs both of them to size the combined box. It then positions and
 * centers both children and appends itself and them to the parent's element list. draw renders
 * only the bar.
 */
package app.gui;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.Vector;

public class FractionElement extends GroupElement implements Layoutable {
        /**
         * Sets how high the bar sits, as a fraction of the font ascent: an ascent of 20 puts the
         * bar at y minus 7.
         */
        private double lineOffset = 0.35;
	private double padding = 0;

	public FractionElement() {
	  text = "";
	}

	@Override
	public final void draw(double x, double y, Graphics2D g,
			       Glyph container) {
	  double oldAscent = selectMetrics(fontIndex, nestLevel).getAscent();
	  Font oldFont = g.getFont();
	  g.setFont(selectFont(fontIndex, nestLevel));
	  GeneralPath fract = new GeneralPath();
	  float xr = (float) (x + posX) - 1; 
	  float yr = (float) (y + posY);
	  // The bar is inset by half the padding at each end, so it is one padding shorter than width.
	  // Its stroke is 7% of the ascent thick.
	  fract.moveTo(xr + (float) (padding*0.5), 
		       (float) (yr - oldAscent * lineOffset));
	  fract.lineTo(xr + (float) (width - padding*0.5), 
		       (float) (yr - oldAscent * lineOffset));
	  Stroke oldStroke = g.getStroke();
	  g.setStroke(new BasicStroke((float) (oldAscent * 0.07), 
				      BasicStroke.CAP_SQUARE, 
				      BasicStroke.JOIN_ROUND));
	  g.draw(fract);
	  g.setStroke(oldStroke);
	  g.setFont(oldFont);
	}

	@Override
	public final void measure() {
          // Padding is one space width plus one unit. It is the whole width until top and bottom
          // are set.
          padding = selectMetrics(fontIndex, nestLevel).stringWidth(" ") + 1;
	  width = padding;
          double oldAscent = selectMetrics(fontIndex, nestLevel).getAscent();
	  ascent = oldAscent;
	  descent = selectMetrics(fontIndex, nestLevel).getDescent();
          // With ascent 10, top height 12 and bottom height 14, ascent = 12+14+3-(14-2) = 17 and
          // descent = 12. That is top height plus half the font ascent, and bottom height less 0.2
          // of it.
          if (top != null && bottom != null) {
          double asc;  
          double dsc; 
          
		  asc = top.getHeight();
		  asc += bottom.getHeight();
		  asc += oldAscent * 0.30;
		  dsc = bottom.getDescent2() + bottom.getAscent2();
		  dsc -= oldAscent * 0.20;
		  ascent = asc - dsc;
		  descent = dsc;
		  width = Math.max(top.getWidth(),
				   bottom.getWidth())  + width;
          }
        }
       
        @Override
        protected final void layoutChildren(FormulaBox parent,
                                            Vector elements) {
	        // Only a count of exactly two is handled. Any other count leaves the parent untouched
	        // and resolved false.
	        switch (elements.size()) {
		case 2:
       		  top = (Glyph) elements.get(0);
	          bottom = (Glyph) elements.get(1);
		  double oldAscent = selectMetrics(fontIndex, nestLevel).getAscent();
		  setPosition(parent.offset, 
		    0);
		  // This call must come after top and bottom are assigned, because measure reads them.
		  this.measure();
		  // With ascent 10 and bottom ascent 8, bottom sits at y 6. A top with descent 3 then sits
		  // at 6-(8+3+2) = -7, which leaves a gap of 0.2 ascent on each side of the bar.
		  bottom.setPosition(parent.offset, 
			   0 + (bottom.getAscent2() - 
			       (oldAscent * 0.20)));
		  top.setPosition(parent.offset,
			bottom.posY - (bottom.getAscent2() +
				     top.getDescent2() 
				     + (oldAscent * 0.20)));
		  // Centering uses the padded width, so each operand is offset by at least half the
		  // padding.
		  top.posX = top.posX + ((width - top.getWidth())/2);
		  bottom.posX = bottom.posX + ((width - bottom.getWidth())/2);
		  parent.elements.add(this);
        	  parent.elements.add(top);
        	  parent.elements.add(bottom);
        	  parent.offset += width;
        	  parent.ascent = Math.max(parent.ascent,
        				   ascent);
		  parent.descent = Math.max(parent.descent,
        			       descent);
		  // Clearing the children and setting resolved marks these operands as consumed.
		  parent.children.clear();
		  resolved = true;
		  break;
		}
	}

        @Override
        public final boolean isAtomic() {return true;}
	@Override
	public final boolean isBreakable() { return true; }
}
