/*
 * Draws a short diagonal line icon to the left of an InfoRowPort text row, on top of the inherited
 * label, algorithm and coordinate cells. When the element's line width is above 1, and again above
 * 2, it adds two lines shifted by one and two pixels to thicken the icon.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

public class ArrowPort extends InfoRowPort {

   int arrowX;
   int arrowY;
   int arrowEndX;
   int arrowEndY;

   public ArrowPort(PGElement wrapped, ActionContext context) {
      super(wrapped, context);
   }

   @Override
   public void update() {
      super.update();

      // The icon is a 12 by 12 diagonal centred horizontally on startX. With startX 10 it runs
      // from x 4 up to x 16, and its lower end sits 6 pixels below the middle of the row's text.
      arrowX = startX - 6;
      arrowY = rowTop - TextPort.ascent / 2 + 6;
      arrowEndX = arrowX + 12;
      arrowEndY = arrowY - 12;

   }

   @Override
   public void paint(Graphics2D g2) {
      super.paint(g2);
      

      g2.setColor(getDrawColor());
      g2.drawLine(arrowX + offsetX, arrowY + offsetY, arrowEndX + offsetX,
            arrowEndY + offsetY);

      float strokeWidth = element.style.lineWidth;
      if (strokeWidth>1) {
         g2.drawLine(arrowX + offsetX, arrowY - 1 + offsetY, arrowEndX
               - 1 + offsetX, arrowEndY + offsetY);
         g2.drawLine(arrowX + 1 + offsetX, arrowY + offsetY, arrowEndX
               + offsetX, arrowEndY + 1 + offsetY);
      }
      if (strokeWidth>2) {
         g2.drawLine(arrowX + offsetX, arrowY - 2 + offsetY, arrowEndX
               - 2 + offsetX, arrowEndY + offsetY);
         g2.drawLine(arrowX + 2 + offsetX, arrowY + offsetY, arrowEndX
               + offsetX, arrowEndY + 2 + offsetY);
      }

   }

}
