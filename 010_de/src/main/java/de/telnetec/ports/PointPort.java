/*
 * Adds a round dot icon left of the inherited text row. Its size comes from the point's style,
 * capped at 5. The dot is filled in the draw color and outlined in the fill color.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.VecPoint;

import java.awt.Graphics2D;

public class PointPort extends InfoRowPort {

   int diameter;

   int left;

   int top;

   public PointPort(PGElement wrapped, ActionContext context) {
      super(wrapped, context);
   }

   @Override
   public void update() {
      super.update();

      // The cast expects a VecPoint, and any other element type throws ClassCastException. A size
      // of 7.5 truncates to 7 and is then capped to 5.
      diameter = (int) ((VecPoint) element).
            pointStyle.size;
      diameter = (diameter > 5 ? 5 : diameter);

      // With diameter 5 the box starts 5 pixels left of startX and, once doubled, is 10 wide. That
      // centres the dot on startX, half an ascent above the baseline.
      left = startX - diameter;
      top = rowTop - diameter - TextPort.ascent / 2;
      diameter *= 2;

   }

   @Override
   public void paint(Graphics2D g2) {
      super.paint(g2);

      g2.setColor(getDrawColor());
      g2.fillOval(left + offsetX, top + offsetY, diameter,
            diameter);
      g2.setColor(getFillColor());
      g2.drawOval(left + offsetX, top + offsetY, diameter,
            diameter);

   }

}
