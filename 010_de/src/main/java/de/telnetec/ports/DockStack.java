/*
 * Keeps one ordered list of dockable elements per owning port, shared through a static map, and
 * lays them out as a vertical column of 38-pixel rows at the right edge of the view. A drop inside
 * that strip inserts the element at the row under the pointer. Inserting invalidates the
 * algorithms of the elements after the new one, and removing invalidates those from the removed
 * element on, so they are recomputed in their new slots.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.EvalContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.HashMap;
import java.util.Vector;

public class DockStack extends DockLayout {

   Vector<PGElement> elements = new Vector<PGElement>();

   private static final int TOP_MARGIN = 8;
   private static final int ROW_HEIGHT = 38;
   private static final int PANEL_WIDTH = 50;

   boolean changed = false;

   /**
    * Entries stay in the map until release removes them for their owner.
    */
   private static HashMap<Port, DockStack> stacks = new HashMap<Port, DockStack>();

   public static DockStack forOwner(Port owner) {
      DockStack stack = stacks.get(owner);

      if (stack == null) {
         stack = new DockStack();

         stacks.put(owner, stack);

      }

      return stack;
   }

   private DockStack() {

   }

   public void clearElements() {
      elements.clear();
   }

   @Override
   public boolean dropAt(AbstractDockablePG pg, DockablePort context, int x, int y,
         Vec pos, EvalContext c, ActionContext ac) {

      if (y < 0)
         return false;

      int width = ac.getWidth();

      if (x < width - PANEL_WIDTH - 16)
         return false;

      // One row past the last element is still accepted, so a drop just below the list appends.
      // With 2 elements, y up to 121 is taken.
      int maxY = (elements.size() + 1) * ROW_HEIGHT + TOP_MARGIN;

      if (y >= maxY)
         return false;

      changed = true;

      // Integer division truncates toward zero, so y from 0 to 7 also lands in row 0. y 90 gives
      // (90 - 8) / 38 = 2.
      int row = (y - TOP_MARGIN) / ROW_HEIGHT;

      elements.insertElementAt(pg, row);

      for (int j = row + 1; j < elements.size(); j++) {

         AbstractDockablePG pg_ = (AbstractDockablePG) elements
               .elementAt(j);

         pg_.algorithm.invalidate();

      }

      return true;
   }

   @Override
   public void layout(DockablePort c) {

      // Index 0 places the anchor at y 46, one row below the top margin. An element missing from
      // the list has index -1 and lands at y 8.
      c.anchor.moveTo(
            c.context.getWidth() - PANEL_WIDTH - 8, (elements
                  .indexOf(c.element) + 1)
                  * ROW_HEIGHT + TOP_MARGIN);

   }

   @Override
   public CursorHint createHandler(ActionContext ac) {
      return new DockStackHandler(this);
   }

   @Override
   public void remove(AbstractDockablePG pg) {
      super.remove(pg);

      changed = true;

      // Invalidation starts at pg's own index, taken before it is removed, so pg and every element
      // after it are invalidated.
      int posPreRemove = elements.indexOf(pg);

      for (int j = posPreRemove; j < elements.size(); j++) {

         AbstractDockablePG pg_ = (AbstractDockablePG) elements
               .elementAt(j);

         pg_.algorithm.invalidate();

      }

      elements.remove(pg);

   }

   public void add(AbstractDockablePG pg) {

      elements.add(pg);

      // changed stays unset when the new element is the only one in the stack.
      if (elements.size() > 1)
         changed = true;
   }

   public static void release(Port owner) {
      stacks.remove(owner);
   }

}
