/*
 * One row of the text port's table per element. update places the row from its index in the
 * display list and refreshes its label, algorithm and coordinate strings. paint draws those three
 * cells over a background fill, shifted by the port's scroll offsets. Subclasses call super.update
 * and super.paint, then add a small icon left of the text using the startX, rowTop, offsetX and
 * offsetY values this class leaves behind.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A port that prints information about the element to the text port.
 */
public abstract class InfoRowPort extends VisitResult {

   protected int startX;

   protected int rowTop;

   protected int offsetX;

   protected int offsetY;

   protected String labelText = "Label";

   protected String coordText = "Coord";

   protected String algorithmText = "Algorithm";
   
   protected String elementText = "Element";

   private boolean visible;

   public InfoRowPort(PGElement wrapped,ActionContext context) {
      super(wrapped,context);

   }

   @Override
   public void clearState() {
   }

   @Override
   protected boolean isPaintable() {
      return true;
   }

   @Override
   public void paint(Graphics2D g2) {
      TextPort port = (TextPort) context;
      offsetX = port.scrollX;
      offsetY = port.scrollY;

      // The row counts as on screen while its scrolled baseline lies between 0 and one row past
      // the bottom edge. A row that was off screen at its last update is updated here before
      // drawing, and that call also runs a subclass's icon layout.
      final boolean isInRange = (rowTop + port.scrollY > 0)
            && (rowTop + port.scrollY < port.getHeight() + TextPort.rowHeight);
      if (!visible && isInRange)
         update();
      if (visible && isInRange) {

         Color textColor = port.textColor;
         Color backColor = port.backgroundColor;

         if (isSelected())
            textColor = context.palette.getSelectionColor();

         // Each cell's background starts one pixel right of its column start and is one pixel
         // narrower than the column. It spans ascent plus descent around the baseline rowTop.
         int h = TextPort.ascent + TextPort.descent;
         // label
         g2.setColor(backColor);
         g2.fillRect(1 + port.labelColumnX + offsetX, rowTop + offsetY
               - TextPort.ascent, port.labelColumnWidth - 1, h);
         g2.setColor(textColor);
         g2.drawString(labelText, 
               startX + port.labelColumnX + offsetX, rowTop + offsetY);

         // algo
         g2.setColor(backColor);
         g2.fillRect(1 + port.algorithmColumnX + offsetX, rowTop + offsetY
               - TextPort.ascent, port.algorithmColumnWidth - 1, h);
         g2.setColor(textColor);
         g2.drawString(algorithmText, startX + port.algorithmColumnX + offsetX, rowTop
               + offsetY);

         // coord
         g2.setColor(backColor);
         g2.fillRect(1 + port.coordColumnX + offsetX, rowTop + offsetY
               - TextPort.ascent, port.coordColumnWidth - 1, h);
         g2.setColor(textColor);
         g2.drawString(coordText, startX + port.coordColumnX + offsetX, rowTop + offsetY);

      }
   }

   @Override
   public int getLayer() {
      return 3;
   }

   @Override
   public boolean hit(int mx, int my) {
      // Only the vertical band is tested, so any x on the row hits. With rowTop 40, offsetY -10,
      // ascent 12 and descent 3, a y from 19 to 32 hits.
      return (my - offsetY - rowTop < TextPort.descent && rowTop - my + offsetY < TextPort.ascent);
   }

   @Override
   public Color getFillColor() {
      // The opacity passed to the palette is at least 0.1, however low the element's own opacity
      // is.
      return context.palette
            .getColor(Math.max(element
                  .getOpacity(element.getAppearance()), 0.1));
   }

   @Override
   public Color getStrokeColor() {
      Appearance pi = element.getAppearance();
      return element.getColor(pi, context
            .getColorMode());
   }

   @Override
   public void update() {
      TextPort port = (TextPort) context;
      startX = 10;
      int row = context.displayList
            .indexOf(this);
      visible = false;
      // rowTop is a text baseline, so row 0 gets one full row height. With rowHeight 20, row 2
      // sits at 60.
      rowTop = row * TextPort.rowHeight + TextPort.rowHeight;
      // indexOf gives -1 when this port is not in the display list, which leaves the row
      // invisible.
      if (row > -1 && rowTop + port.scrollY > 0
            && rowTop + port.scrollY < port.getHeight()
                  + TextPort.rowHeight) {
         visible = true;
         // Without an algorithm the strings keep their previous values, which at first are the
         // placeholders set on the fields.
         if (element.algorithm != null) {
            labelText = element.getLabel();
            algorithmText = element.algorithm.getName() + "("
                  + element.algorithm.getArgumentText(context.environment)
                  + ")";
            coordText = element.getCoordinateText(context.environment);
            elementText = element.algorithm.getDescription(context.environment);
         }
      }
   }

}
