/*
 * Turns mouse and key events on a ConstructionCanvas into selecting, dragging and wire drawing,
 * driven by the integer `state` that every handler reads and changes. Pixel positions are snapped
 * to grid cells through view.toGridX/toGridY. Move and drag events are handled only when the cell
 * changes. A press records its cell, and the first drag out of that cell picks up the object under
 * the press through handleSelect; after that, each drag moves it through handleDrag. On release, a
 * press and release in the same cell is treated as a click, and anything else goes to
 * handleCancel.
 */
package de.telnetec.hardware;

import de.telnetec.ports.InputHandler;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class ConstructionInputHandler implements InputHandler {

  /**
   * Canvas whose objects, current wire, active point and selection are read and changed directly
   * by all handlers.
   */
  private ConstructionCanvas view;

  /**
   * Values used here: 0 idle, 1 dragging view.draggedObject, 2 building view.currentWire, 3
   * dragging view.activePoint.
   */
  public int state = 0;
  boolean shiftDown = false;

  DraggableObject activeObject = null;

  /**
   * Grid cell of the last press; mouseReleased compares it with the release cell, and mouseDragged
   * hands it to handleSelect.
   */
  int pressX = 0;
  int pressY = 0;

  int curX = 0;
  int curY = 0;

  /**
   * Last grid cell that was handled; move and drag events inside the same cell are ignored.
   */
  int lastX = 0;
  int lastY = 0;

  int releaseX = 0;
  int releaseY = 0;

  /**
   * True from a press until the first drag that leaves the press cell, so handleSelect runs at
   * most once per press.
   */
  boolean pressed = false;

  public ConstructionInputHandler(ConstructionCanvas c) {
    view = c;
  }

  /**
   * x and y are grid cells, sx and sy raw pixels; in state 0 the hit test uses pixels, in state 2
   * grid cells. The instanceof tests are not exclusive, so one object can be selected and also
   * start a wire.
   */
  private void handleClick(int x, int y, int sx, int sy) {
    switch (state) {
      case 0 :
        Object o = view.objectAt(sx, sy);
        if ((o != null) && (o instanceof SelectableObject)) {
          view.select((SelectableObject) o);
        }
        if ((o != null) && (o instanceof PointObject)) {
          // While state is 2, handleMove keeps moving view.activePoint to the cursor cell.
          state = 2;
          view.startWire();
          PointObject np = new PointObject();
          np.setLocation(x, y);
          view.addWire((PointObject) o, np);
        }
        if ((o != null) && (o instanceof GeometryObject)) {
          if ((o instanceof DraggableObject) && ((DraggableObject) o).isOnControl(sx, sy)) {
            state = 0;
            activeObject = (DraggableObject) o;
            activeObject.activate();
          } else {
            // With Shift held, the clicked object is added to the existing selection.
            if (!shiftDown) {
              view.clearSelection();
            }
            if (o instanceof ElementHandle) {
              view.selectHandle((ElementHandle) o);
            } else {
              ((GeometryObject) o).markSelected();
            }
          }
        }
        if ((o == null) && (!shiftDown)) {
          view.clearSelection();
        }
        break;
      case 2 :
        o = view.objectAt(x, y);
        if ((o != null) && (o instanceof PointObject)) {
          // The wire ends only on a point with nothing attached, or when the wire has no source;
          // any other point click is ignored and state stays 2.
          if ((((PointObject) o).getAttached() == null)
              || (view.currentWire.getSource() == null)) {
            state = 0;
            view.currentWire.end = (PointObject) o;
            view.currentWire.end.attach(view.currentWire.getSource());
            view.finishWire();
            view.modified = true;
          }
        } else {
          // A click off any point keeps the active point as a bend in wirePoints and starts the
          // next segment from it.
          view.wirePoints.addElement(view.activePoint);
          PointObject np = new PointObject();
          np.setLocation(x, y);
          view.addWire(view.activePoint, np);
          view.modified = true;
        }
        break;
    }
    view.repaint();
  }

  /**
   * Gets the press cell. A template is never moved itself: a copy is added to view.objects and
   * dragged instead. HardwareButton points cannot be picked up.
   */
  private void handleSelect(int x, int y, int sx, int sy) {
    switch (state) {
      case 0 :
        Object o = view.objectAt(x, y);
        if ((o != null) && (o instanceof DraggableObject)) {
          view.draggedObject = (DraggableObject) o;
          if (view.draggedObject.isTemplate()) {
            DraggableObject copy = view.draggedObject.createCopy();
            view.objects.addElement(copy);
            view.draggedObject = copy;
            view.objectsChanged();
            view.modified = true;
          }
          state = 1;
        }
        if ((o != null) && (o instanceof PointObject) && (!(o instanceof HardwareButton))) {
          view.activePoint = (PointObject) o;
          state = 3;
          view.modified = true;
        }
        break;
    }
    view.repaint();
  }

  private void handleMove(int x, int y, int sx, int sy) {
    switch (state) {
      case 2 :
        view.activePoint.setLocation(x, y);
        break;
    }
    view.repaint();
  }

  private void handleDrag(int x, int y, int sx, int sy) {
    switch (state) {
      case 1 :
        view.draggedObject.moveTo(x, y);
        view.repaint();
        break;
      case 3 :
        view.activePoint.setLocation(x, y);
        view.repaint();
        break;
    }
  }

  /**
   * Only states 1 and 3 are ended here; in states 0 and 2 it just repaints, so a wire in progress
   * survives a drag and release.
   */
  private void handleCancel(int x, int y, int sx, int sy) {
    switch (state) {
      case 1 :
        view.draggedObject = null;
        state = 0;
        break;
      case 3 :
        view.activePoint = null;
        state = 0;
        break;
      case 4 :
        activeObject.deactivate();
        activeObject = null;
        state = 0;
    }
    view.repaint();
  }

  public void mousePressed(MouseEvent evt) {
    shiftDown = evt.isShiftDown();
    pressX = view.toGridX(evt.getX());
    pressY = view.toGridY(evt.getY());
    pressed = true;
    lastX = pressX;
    lastY = pressY;
  }

  /**
   * A release in the same grid cell as the press counts as a click, unless an object or point is
   * being dragged. Any other release ends the drag through handleCancel.
   */
  public void mouseReleased(MouseEvent evt) {
    shiftDown = evt.isShiftDown();
    releaseX = view.toGridX(evt.getX());
    releaseY = view.toGridY(evt.getY());
    // Example: press and release both in cell (3,4) give a click in state 0 or 2, but a cancel in
    // state 1 or 3.
    if ((releaseX == pressX) && (releaseY == pressY) && (state != 1) && (state != 3)) {
      handleClick(releaseX, releaseY, evt.getX(), evt.getY());
    } else {
      handleCancel(releaseX, releaseY, evt.getX(), evt.getY());
    }
    lastX = releaseX;
    lastY = releaseY;
    pressed = false;
  }

  public void mouseMoved(MouseEvent evt) {
    shiftDown = evt.isShiftDown();
    curX = view.toGridX(evt.getX());
    curY = view.toGridY(evt.getY());
    if ((curX != lastX) || (curY != lastY)) {
      handleMove(curX, curY, evt.getX(), evt.getY());
      lastX = curX;
      lastY = curY;
    }
  }

  public void mouseClicked(MouseEvent evt) {
  }

  public void mouseEntered(MouseEvent evt) {
  }

  public void mouseExited(MouseEvent evt) {
  }

  public void mouseDragged(MouseEvent evt) {
    shiftDown = evt.isShiftDown();
    curX = view.toGridX(evt.getX());
    curY = view.toGridY(evt.getY());
    if ((curX != lastX) || (curY != lastY)) {
      // the first movement after a press picks up the object under the press position
      if (pressed) {
        handleSelect(pressX, pressY, evt.getX(), evt.getY());
        pressed = false;
      }
      handleDrag(curX, curY, evt.getX(), evt.getY());
      lastX = curX;
      lastY = curY;
    }
  }

  public void keyTyped(KeyEvent e) {
  }

  public void keyPressed(KeyEvent e) {
  }

  /**
   * Both keys reset state to 0 whatever was in progress.
   */
  public void keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      view.cancelAction();
      view.repaint();
      state = 0;
    }
    if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
      view.deleteSelection();
      view.repaint();
      state = 0;
    }
  }

}
