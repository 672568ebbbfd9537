/*
 * Implements rubber-band selection: a press starts a rectangle hint at the cursor, and each drag
 * and the release replace the whole selection with the elements the viewport finds inside the
 * rectangle. The release also removes the rectangle hint, and key events are ignored.
 */
package de.telnetec.modes;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.RectangleHinter;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

class MultiSelectSubmode implements Submode {

  public MultiSelectSubmode(Dispatcher dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  public void mousePressed(Vec pos, ViewPort viewport, Point coord) {
    viewport.addHinter(recthinter);
    recthinter.setStart(pos);
    // Start and end at one point give an empty rectangle until the first drag.
    recthinter.setEnd(pos, viewport);
  }

  public void mouseDragged(Vec pos, ViewPort viewport, Point coord) {

    recthinter.setEnd(pos, viewport);

    // Clearing first makes the selection follow the rectangle, so shrinking it deselects elements
    // again.
    dispatcher.construction.clearSelection();
    collection.clear();
    viewport.findElementsInRect(collection, recthinter.getS(), recthinter
        .getE());
    dispatcher.construction.setSelected(collection, true);

  }

  public void mouseReleased(Vec pos, ViewPort viewport, Point coord) {

    recthinter.setEnd(pos, viewport);

    dispatcher.construction.clearSelection();
    collection.clear();
    viewport.findElementsInRect(collection, recthinter.getS(), recthinter
        .getE());
    dispatcher.construction.setSelected(collection, true);

    viewport.removeHinter(recthinter);
  }

  RectangleHinter recthinter = new RectangleHinter();
  private ArrayList<PGElement> collection = new ArrayList<PGElement>();
  private Dispatcher dispatcher;

  public void keyReleased(KeyEvent e) {
  }

  public void keyPressed(KeyEvent e) {
  }

  public void keyTyped(KeyEvent e) {
  }
}
