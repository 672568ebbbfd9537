/*
 * Turns TUIO touch cursors into positions in application views. TUIO coordinates run from 0 to 1.
 * When Application.tuioFrontmostOnly is false they are scaled to the screen and matched against
 * each window's on-screen rectangle; otherwise they are scaled to the active frame's view. Each
 * tracked cursor id maps to a TuioPositionInfo created on add, updated on each move and dropped on
 * remove. Each of these three steps enqueues a TuioEvents event on the dispatcher's repaint
 * notifier. TUIO objects are only logged.
 */
package app.editor;

import TUIO.TuioCursor;
import TUIO.TuioListener;
import TUIO.TuioObject;
import TUIO.TuioTime;

import de.telnetec.Application;
import de.telnetec.math.Vec;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class TuioCursorListener implements TuioListener {

  private static Logger logger = Logger.getLogger("de.telnetec.ports.tuio");
  private HashMap<Integer, TuioPositionInfo> cursors =
    new HashMap<Integer, TuioPositionInfo>();


  public void addTuioObject(TuioObject objectReceived){
    logger.debug(objectReceived);
  }

  public void updateTuioObject(TuioObject objectMoved){
    logger.debug(objectMoved);
  }

  public void removeTuioObject(TuioObject objectRemoved){
    logger.debug(objectRemoved);
  }

  public void addTuioCursor(TuioCursor cursorReceived) {
    Application app = Application.getInstance();

    float tuioX = cursorReceived.getX();
    float tuioY = cursorReceived.getY();

    // retrieve screen size
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    System.err.println("screenSize = " + screenSize);

    Point p = null;
    de.telnetec.ports.View correctView = null;
    de.telnetec.controls.ApplicationWindow correctWindow = null;
    Vec o = null;

    // TUIO coordinates are relative; scale them to the screen and then
    // subtract the view's location on screen to get view coordinates.

    if (!Application.tuioFrontmostOnly) {
      // Example: a 1920x1080 screen with tuioX=0.5 and tuioY=0.25 gives the screen point (960,
      // 270).
      double xScreen = screenSize.getWidth() * tuioX;
      double yScreen = screenSize.getHeight() * tuioY;

      // find window that contains (xScreen, yScreen)
      Iterator iterator = app.getWindows().iterator();
      while (iterator.hasNext()) {
        de.telnetec.controls.ApplicationWindow wnd = (de.telnetec.controls.ApplicationWindow) iterator.next();
        de.telnetec.ports.View v = wnd.getWindow();

        Point location = v.getLocationOnScreen();
        Dimension size = v.getSize();
        Rectangle rect = new Rectangle(location, size);

        // The first window in iteration order whose view contains the point wins; e.g. a view at
        // (100,50) turns (960,270) into view point (860,220) before mapPoint converts it.
        if (rect.contains(xScreen, yScreen)) {
          correctView = v;
          correctWindow = wnd;
          o = new Vec();
          p = new Point((int) (xScreen - location.getX()), (int) (yScreen - location.getY()));
          correctView.mapPoint(p, o);
          break;
        }
      }
    } else {
      // a window may only respond to (tuioX, tuioY) if it has focus.
      correctWindow = app.getActiveFrame();
      // Expects an active frame; the cursor is taken as relative to its view, whatever the view's
      // position on screen.
      correctView = correctWindow.getWindow();

      float xPanel = tuioX * correctView.getWidth();
      float yPanel = tuioY * correctView.getHeight();
      p = new Point((int) xPanel, (int) yPanel);

      o = new Vec();
      correctView.mapPoint(p, o);
      // a window may only respond to (tuioX, tuioY) if it has the focus
    }

    // If no window contained the point the cursor is not recorded, and later updates and removes
    // for that id find nothing and are ignored.
    if (correctWindow != null) {
      int id = cursorReceived.getCursorID();
      logger.debug("Add " + id);

      TuioPositionInfo info =
        new TuioPositionInfo(correctView, o, p, cursorReceived,
                             correctView.dispatcher.getModeController(),
                             correctWindow);

      cursors.put(id, info);
      de.telnetec.ports.Dispatcher.repaintNotifier.enqueue(TuioEvents.create(info));
    }

  }

  public void updateTuioCursor(TuioCursor cursorEvent) {
    int id = cursorEvent.getCursorID();
    logger.debug("Update " + id);
    TuioPositionInfo position = (TuioPositionInfo) cursors.get(id);
    if (position != null) {

      float x = cursorEvent.getX();
      float y = cursorEvent.getY();

      Point dimensions = null;
      Vec vector = null;

      if (Application.tuioFrontmostOnly) {
        // Updates stay tied to the view chosen when the cursor was added, even if the touch has
        // moved over another window.
        de.telnetec.ports.View v = position.getView();
        float xPanel = v.getWidth() * x;
        float yPanel = v.getHeight() * y;
        dimensions = new Point((int) xPanel, (int) yPanel);
        vector = new Vec();
        v.mapPoint(dimensions, vector);
      } else {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        double xScreen = screenSize.getWidth() * x;
        double yScreen = screenSize.getHeight() * y;

        de.telnetec.ports.View v = position.getView();

        // construct point relative to v's coordinate system
        Point location = v.getLocationOnScreen();

        vector = new Vec();
        // The point can fall outside the view or be negative once the touch leaves it; it is still
        // mapped and stored.
        dimensions = new Point((int) (xScreen - location.getX()), (int) (yScreen - location.getY()));
        v.mapPoint(dimensions, vector);
      }

      position.setDirection(vector);
      position.setPosition(dimensions);
      position.setCursor(cursorEvent);
      de.telnetec.ports.Dispatcher.repaintNotifier.enqueue(TuioEvents.create(position));
    }
  }

  public void removeTuioCursor(TuioCursor cursorRemoved){
    int id = cursorRemoved.getCursorID();
    logger.debug("Remove" + id);
    TuioPositionInfo position = (TuioPositionInfo) cursors.get(id);

    if (position != null) {
      // The final cursor state is stored and the event enqueued before the entry is removed, so
      // the event still carries the position info.
      position.setCursor(cursorRemoved);
      de.telnetec.ports.Dispatcher.repaintNotifier.enqueue(TuioEvents.create(position));
      cursors.remove(cursorRemoved.getCursorID());
    }
  }

  public void refresh(TuioTime time){

  }
}
