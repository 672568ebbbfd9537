/*
 * Records every view element that any point of a stroke passes over. setup must run first: it
 * creates the element set, stores it in the stroke context under the key Through and takes the
 * context's view port. process then adds the elements found at each point, and getTraversed reads
 * the set back from the context by the same key.
 */
package analyzer;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.PortElementList;
import de.telnetec.strokes.StrokeContext;
import de.telnetec.strokes.StrokePoint;

import org.apache.log4j.Logger;

/**
 * Collects the elements that a stroke passes through.
 */
public final class ThroughAnalyzer extends StrokeAnalyzer {

  private static final Logger log =
          Logger
              .getLogger("de.telnetec.strokes.distiller.TraversedObjsD");

  private de.telnetec.geometry.ElementSet traversed;

  private ViewPort point;

  private PortElementList seen = new PortElementList();

  @Override
  public String getLabel() {
    return "Through";
  }

  @Override
  public void setup(final StrokeContext ctxt) {
    traversed = new de.telnetec.geometry.ElementSet();
    ctxt.setData("Through", traversed);
    this.point = ctxt.getViewPort();
  }

  @Override
  public void process(final StrokePoint dot) {
    // seen is reused for every point and cleared first; the contains check keeps each element in
    // traversed only once.
    seen.clear();
    point.collectElementsAt(seen, dot.getX(), dot.getY());
    for (int i = 0; i < seen.size(); i++) {
      PGElement e = seen.get(i).element;
      if (!traversed.contains(e)) {
        traversed.add(e);
      }
    }
    for (int i = 0; i < traversed.size(); i++) {
      log.debug("" + i + traversed.elementAt(i));
    }
  }

  /**
   * returns the traversed objects stored in the context
   * 
   * @param ctxt
   *          the stroke context
   * @return the traversed objects
   */
  public static de.telnetec.geometry.ElementSet getTraversed(
      final StrokeContext ctxt) {
    return (de.telnetec.geometry.ElementSet) ctxt
        .getData("Through");
  }
}
