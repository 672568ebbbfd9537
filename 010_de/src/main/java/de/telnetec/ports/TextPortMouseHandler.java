/*
 * Mouse and keyboard input for the text port. A press on the right 10-pixel strip starts
 * scrolling, a press within 3 pixels of a column boundary resizes the column to its left, and
 * other clicks go to the current mode as world-space click actions. mousePressed records the press
 * point, starting scroll and starting width in shared fields and picks a mode, which mouseDragged
 * then applies. The mode stays set until the next press. Escape cancels and resets the current
 * mode, and the wheel scrolls within similar limits.
 */
package de.telnetec.ports;

import de.telnetec.Application;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

public class TextPortMouseHandler implements InputHandler {

   /**
    * Reused for every click: each click overwrites it with the world position before the action is
    * queued.
    */
   Vec position = new Vec(0.0, 0.0, 0.0);

   Port owner;

   boolean active = false;

   MouseEvent pressEvent;

   private static final int MODE_NONE = 0;
   private static final int MODE_FIELD_1 = 1;
   private static final int MODE_FIELD_2 = 2;
   private static final int MODE_FIELD_3 = 3;
   private static final int MODE_FIELD_4 = 4;
   private static final int MODE_SCROLL_TOP = 5;
   private static final int MODE_SCROLL_BOTTOM = 6;
   private static final int MODE_SCROLL_THUMB = 7;

   public Point lastPoint = new Point(0, 0);

   int y1;

   int x1;

   int startScrollY;

   int fieldOffset1;

   int fieldX;

   int mode;

   @Override
   public void keyPressed(java.awt.event.KeyEvent e) {
   }

   public TextPortMouseHandler(Port owner) {
      this.owner = owner;
   }

   @Override
   public void mouseClicked(java.awt.event.MouseEvent e) {

      // The mode left by the last press decides this, so a click that began on the scroll strip
      // does not also reach the mode.
      if (mode == MODE_SCROLL_TOP || mode == MODE_SCROLL_BOTTOM
            || mode == MODE_SCROLL_THUMB)
         return;

      ActionContext ac = (ActionContext) e.getSource();

      ac.screenToWorld(e.getPoint(), position);

      Mode m = (Mode) owner.modes.current;
      if (!ac.isLocked() || m.acceptsWhenLocked())
         Application.scheduler.enqueue(
               ClickAction.create(m, e, position, ac));

   }

   @Override
   public void mouseEntered(java.awt.event.MouseEvent e) {
   }

   @Override
   public void mouseExited(java.awt.event.MouseEvent e) {
   }

   @Override
   public void mousePressed(java.awt.event.MouseEvent e) {

      TextPort tp = (TextPort) e.getSource();

      // Event coordinates are multiplied by the port's scale so they match the port's own width,
      // thumb and column positions.
      x1 = (int) (e.getX() * tp.scale);
      y1 = (int) (e.getY() * tp.scale);

      fieldOffset1 = tp.scrollX;
      startScrollY = tp.scrollY;

      mode = MODE_NONE;
      // A press exactly on thumbTop or thumbBottom matches none of the three tests and leaves
      // MODE_NONE.
      if (x1 > tp.getWidth() - 10 && x1 < tp.getWidth() && y1 > tp.thumbTop
            && y1 < tp.thumbBottom)
         mode = MODE_SCROLL_TOP;
      if (x1 > tp.getWidth() - 10 && x1 < tp.getWidth() && y1 < tp.thumbTop)
         mode = MODE_SCROLL_THUMB;
      if (x1 > tp.getWidth() - 10 && x1 < tp.getWidth() && y1 > tp.thumbBottom)
         mode = MODE_SCROLL_BOTTOM;

      // Column tests run after the scroll tests and overwrite them. The algorithm boundary is
      // checked last, so it wins when both boundaries are within 3 pixels.
      if (x1 < tp.coordColumnX + 3 && x1 > tp.coordColumnX - 3)
         mode = MODE_FIELD_4;

      if (x1 < tp.algorithmColumnX + 3 && x1 > tp.algorithmColumnX - 3)
         mode = MODE_FIELD_3;

      // fieldX keeps the column width at press time. Dragging the algorithm column's left edge
      // resizes the label column, and dragging the coordinate column's edge resizes the algorithm
      // column.
      switch (mode) {
         case MODE_FIELD_2:
            fieldX = tp.elementColumnWidth;
            break;

         case MODE_FIELD_3:
            fieldX = tp.labelColumnWidth;
            break;

         case MODE_FIELD_4:
            fieldX = tp.algorithmColumnWidth;
            break;
      }

      // Calling mouseDragged at once makes a press on the strip scroll without waiting for the
      // mouse to move.
      if (mode == MODE_SCROLL_TOP || mode == MODE_SCROLL_BOTTOM
            || mode == MODE_SCROLL_THUMB)
         mouseDragged(e);

   }

   @Override
   public void mouseReleased(java.awt.event.MouseEvent e) {

   }

   @Override
   public void mouseDragged(java.awt.event.MouseEvent e) {

      TextPort tp = (TextPort) e.getSource();

      int diff;

      switch (mode) {
         case MODE_FIELD_2:
            // The new width is the starting width plus the scaled horizontal drag, floored at 5.
            // From width 80 pressed at 200, dragging to 150 gives 30, and dragging to 100 gives 5.
            diff = (int) (fieldX + (e.getX() * tp.scale - x1));
            tp.elementColumnWidth = diff < 5 ? 5 : diff;
            break;

         case MODE_FIELD_3:
            diff = (int) (fieldX + (e.getX() * tp.scale - x1));
            tp.labelColumnWidth = diff < 5 ? 5 : diff;
            break;

         case MODE_FIELD_4:
            diff = (int) (fieldX + (e.getX() * tp.scale - x1));
            tp.algorithmColumnWidth = diff < 5 ? 5 : diff;
            break;

         case MODE_SCROLL_TOP:
            // The vertical drag is divided by scrollFactor and subtracted from the scroll at press
            // time, so dragging down lowers scrollY.
            diff = startScrollY - (int) ((e.getY() * tp.scale - y1) / tp.scrollFactor);

            // The lower limit keeps the content bottom at least 4 pixels above the port's bottom
            // edge: height 300 with content 500 allows scrollY down to -204. The cap at maxScrollY
            // is applied last and wins when the content is shorter than the port.
            if (diff + tp.contentHeight < tp.getHeight()
                  - 4)
               diff = tp.getHeight() - 4 - tp.contentHeight;
            tp.scrollY = (diff > tp.maxScrollY ? tp.maxScrollY : diff);
            break;

         case MODE_SCROLL_BOTTOM:
            // Moves one thumb length, divided by scrollFactor, below the scroll at press time.
            // Each drag event recomputes from startScrollY, so while the thumb positions stay the
            // same, moving the mouse pages only once.
            diff = startScrollY - (int) ((-tp.thumbTop + tp.thumbBottom) / tp.scrollFactor);

            if (diff + tp.contentHeight < tp.getHeight()
                  - 4)
               diff = tp.getHeight() - 4 - tp.contentHeight;
            tp.scrollY = (diff > tp.maxScrollY ? tp.maxScrollY : diff);
            break;

         case MODE_SCROLL_THUMB:
            // Same step in the opposite direction: thumbTop minus thumbBottom is negative, so
            // scrollY rises.
            diff = startScrollY - (int) ((tp.thumbTop - tp.thumbBottom) / tp.scrollFactor);

            if (diff + tp.contentHeight < tp.getHeight()
                  - 4)
               diff = tp.getHeight() - 4 - tp.contentHeight;
            tp.scrollY = (diff > tp.maxScrollY ? tp.maxScrollY : diff);
            break;

         default:
            break;
      }

      // A repaint is scheduled for every drag event, even in MODE_NONE.
      Application.scheduler.repaint(tp);

   }

   @Override
   public void mouseMoved(java.awt.event.MouseEvent e) {
   }

   @Override
   public void keyReleased(KeyEvent e) {
      if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
         ((Mode) owner.modes.current).cancel();
         ((Mode) owner.modes.current).reset();
      }
   }

   @Override
   public void keyTyped(KeyEvent e) {
   }

   @Override
   public void mouseWheelMoved(MouseWheelEvent e) {

      TextPort tp = (TextPort) e.getSource();

      switch (e.getScrollType()) {
         case MouseWheelEvent.WHEEL_BLOCK_SCROLL:
            // Moves ten rows per notch: rotation 1 with rowHeight 20 subtracts 200.
            tp.scrollY -= e.getWheelRotation()
                  * TextPort.rowHeight * 10;
            // block scrolling also applies the unit step
         case MouseWheelEvent.WHEEL_UNIT_SCROLL:
            tp.scrollY -= e.getWheelRotation()
                  * e.getScrollAmount();
         break;
      }

      // Same lower limit as dragging, but computed from the display list size times rowHeight
      // rather than contentHeight. 30 rows of 20 in a 300-pixel port give -304.
      int minY = tp.displayList
            .size()
            * TextPort.rowHeight;

      minY = tp.getHeight() - 4 - minY;

      if (minY > tp.scrollY)
         tp.scrollY = minY;

      if (tp.scrollY > tp.maxScrollY)
         tp.scrollY = tp.maxScrollY;

      Application.scheduler.repaint(tp);

   }
}
