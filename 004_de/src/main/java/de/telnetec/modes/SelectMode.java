/*
 * Rubber-band selection. A press adds a SelectionRectangle to the view and starts it at the
 * pointer. Each drag extends the rectangle and replaces the controller view's selection with the
 * elements inside it. Release does this once more and then removes the rectangle. The selected
 * list is reused and is cleared before each collection, and key events are ignored.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.CindyController;
import de.telnetec.ports.Port;
import de.telnetec.ports.SelectionRectangle;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

final class SelectMode implements Mode {

  private SelectionRectangle selection = new SelectionRectangle();
  private ArrayList selected = new ArrayList();
  private CindyController controller;

  public SelectMode(CindyController controller) {
    this.controller = controller;
  }

  @Override
  public final void mousePressed(Vec v, Port view, Point p) {
    view.addDrawable(selection);
    selection.setStart(v);

    // The end is set to the start, so the rectangle begins with zero size.
    selection.setEnd(v, view);
  }

  @Override
  public final void mouseDragged(Vec v, Port view, Point p) {
    selection.setEnd(v, view);
    // Clearing first makes elements that leave the rectangle lose their selection, rather than
    // only letting new ones gain it.
    controller.view.clearSelection();
    selected.clear();
    view.collectElements(
      selected, selection.getStart(), selection.getEnd());
    controller.view.select(selected, true);
  }

  @Override
  public final void mouseReleased(Vec v, Port view, Point p) {
    selection.setEnd(v, view);
    controller.view.clearSelection();
    selected.clear();
    view.collectElements(
      selected, selection.getStart(), selection.getEnd());
    controller.view.select(selected, true);

    // The rectangle is removed after the final selection, so it shows only while the drag lasts.
    view.removeDrawable(selection);
  }
  
	@Override
	public final void keyPressed(KeyEvent e) {}
	@Override
	public final void keyReleased(KeyEvent e) {}
	@Override
	public final void keyTyped(KeyEvent e) {}

}
