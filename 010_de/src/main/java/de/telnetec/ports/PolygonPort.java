/*
 * Draws a small polygon icon before the inherited text row, choosing its shape from the element's
 * vertex count. Two vertices give a vertical stroke, three a triangle, four a 12-pixel square, and
 * five or more a five-cornered outline. update fills the x and y corners once per refresh. paint
 * shifts them by the scroll offsets into xx and yy on each draw.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PolygonElement;

import java.awt.Graphics2D;

public class PolygonPort extends InfoRowPort {

   private int x[] = { 0, 0, 0, 0, 0, 0, 0 };

   private int y[] = { 0, 0, 0, 0, 0, 0, 0 };

   private int xx[] = { 0, 0, 0, 0, 0, 0, 0 };

   private int yy[] = { 0, 0, 0, 0, 0, 0, 0 };

   private int points;

   public PolygonPort(PGElement wrapped, ActionContext context) {
      super(wrapped, context);
   }

   @Override
   public void update() {
      super.update();

      // points is one more than the vertex count because each shape below stores a closing copy of
      // its first corner in its last slot.
      points = ((PolygonElement) element)
            .vertices.size() + 1;

      if (points == 3) {
         x[0] = startX;
         y[0] = rowTop + 6 - TextPort.ascent / 2;
         x[1] = startX;
         y[1] = rowTop - 6 - TextPort.ascent / 2;
         x[2] = startX;
         y[2] = rowTop + 6 - TextPort.ascent / 2;
      }
      if (points == 4) {
         x[0] = startX - 6;
         y[0] = rowTop + 6 - TextPort.ascent / 2;
         x[1] = startX;
         y[1] = rowTop - 6 - TextPort.ascent / 2;
         x[2] = startX + 6;
         y[2] = rowTop + 6 - TextPort.ascent / 2;
         x[3] = startX - 6;
         y[3] = rowTop + 6 - TextPort.ascent / 2;
      }
      if (points == 5) {
         x[0] = startX - 6;
         y[0] = rowTop + 6 - TextPort.ascent / 2;
         x[1] = x[0] + 12;
         y[1] = y[0];
         x[2] = x[0] + 12;
         y[2] = y[0] - 12;
         x[3] = x[0];
         y[3] = y[0] - 12;
         x[4] = x[0];
         y[4] = y[0];
      }
      if (points > 5) {

         // Five or more vertices all share the same five-corner icon, which also keeps the loop in
         // paint inside the seven-slot arrays.
         points = 6;
         x[0] = startX - 4;
         y[0] = rowTop + 6 - TextPort.ascent / 2;
         x[1] = x[0] - 2;
         y[1] = y[0] - 7;
         x[2] = x[0] + 4;
         y[2] = y[0] - 12;
         x[3] = x[0] + 10;
         y[3] = y[0] - 7;
         x[4] = x[0] + 8;
         y[4] = y[0];
         x[5] = x[0];
         y[5] = y[0];
      }

   }

   @Override
   public void paint(Graphics2D g2) {
      super.paint(g2);

      for (int i = 0; i < points; i++) {
         xx[i] = x[i] + offsetX;
         yy[i] = y[i] + offsetY;
      }

      g2.setColor(getAreaColor());
      // Passing points - 1 drops the closing copy, since fillPolygon and drawPolygon close the
      // outline themselves.
      g2.fillPolygon(xx, yy, points - 1);
      g2.setColor(getDrawColor());
      g2.drawPolygon(xx, yy, points - 1);

   }

}
