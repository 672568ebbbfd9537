/*
 * Collects, in first-touched order and without duplicates, every element a stroke passes over in
 * the view where it was drawn. start creates a fresh list, stores it on the gesture under the
 * feature name "Through" and binds the gesture's view; each update then hit-tests one stroke point
 * in that view and appends elements not seen before. getTraversed reads the list back from the
 * gesture.
 */
package app.editor;

import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.ElementHits;
import de.telnetec.ports.View;
import de.telnetec.strokes.Gesture;
import de.telnetec.strokes.StrokePoint;

import org.apache.log4j.Logger;

/**
 * Collects the objects a stroke passes through in a single view.
 */
public class ThroughTracer extends StrokeDistiller {
  private static final Logger logger = Logger.getLogger("de.telnetec.strokes.distiller.TraversedObjsD");

  /**
   * Holds the list for the current stroke; it is the same object stored on the gesture, so
   * elements added here are visible through getTraversed.
   */
  private ElementList traversed;
  private View port;

  private ElementHits hits = new ElementHits();

  public String getName() {
    return "Through";
  }


  /** bound to a single stroke AND port */
  public void start(Gesture gesture) {
    // start must run before update, because update uses both this list and the bound port.
    traversed = new ElementList();
    gesture.putFeature("Through", traversed);
    port = gesture.getView();
  }


  public void update(StrokePoint p) {
    // The hit buffer is reused for every point and must be emptied first.
    hits.clear();
    port.findElementsAt(hits,p.x(),p.y());

    for (int i=0;i<hits.size();i++) {
      PGElement e = hits.get(i).element;
      // The contains check keeps each element once, at the position of its first hit.
      if (!traversed.contains(e))
        traversed.add(e);
    }

    for (int i=0;i<traversed.size();i++)
      logger.debug(""+i+traversed.elementAt(i));
  }


  public static ElementList getTraversed(Gesture gesture) {
    return (ElementList)gesture.getFeature("Through");
  }
}
