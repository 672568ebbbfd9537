/*
 * Recognizes a single, nearly straight stroke and turns it into a line between two new points at
 * the stroke's first and last samples. The points and the joining line are added to the
 * GraphAlgorithm given to the constructor, so the drawing also builds a graph. The line gets the
 * stroke's style, is marked and selected, and an undo entry is recorded.
 */
package app.editor;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.Change;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.Gesture;
import de.telnetec.strokes.StrokePoint;

import java.awt.Color;
import java.awt.Graphics2D;

/** 
 * Creates a line between two points and registers the points
 * and the edge with the graph algorithm.
 */
public class LineCreator extends AbstractAnalyzer {
  private static final Distiller[] strokes = {
    new PolyLineAnalyzer(),
  };

  /**
   * Receives each new vertex and the edge between them; it is set once in the constructor.
   */
  private GraphAlgorithm algorithm;

  public LineCreator(GraphAlgorithm algorithm) {
    this.algorithm = algorithm;
  }

  public Distiller[] getStrokes() {
    return strokes;
  }

  /** A single, nearly straight segment. */
  public int getPriority() {
    Gesture gesture = stroke.getGesture();
    PolyLineInfo poly = PolyLineAnalyzer.analyze(gesture);

    int numSegments = poly.segmentCount();
    if (numSegments != 1)
      return 0;

    // A curvature above 0.3 rejects the stroke; exactly 0.3 still passes.
    double ang = poly.curvature();
    if (ang > 0.3)
      return 0;
    
    return 100;
  }


  public void drawIcon(Graphics2D g, int x, int y, int w, int h) {
    g.setColor(Color.blue);
    g.drawLine(x+6,y+6,x+w-6,y+h-6);
  }


  public void onClick(Dispatcher document, View port) {
    Gesture gesture = stroke.getGesture();

    StrokePoint pFirst = gesture.first();
    PGElement point1 = createPoint(port, document, pFirst.x(), pFirst.y());
    point1.appearance.setFace(5);
    // The point is added to the graph before its algorithm is refreshed, and the same order is
    // kept for the second point.
    algorithm.addPoint(point1);

    point1.algorithm.refresh();

    StrokePoint pLast = gesture.last();
    PGElement point2 = createPoint(port, document, pLast.x(), pLast.y());
    point2.appearance.setFace(5);
    algorithm.addPoint(point2);

    point2.algorithm.refresh();

    PGElement g = joinElements(document, point1, point2);
    g.applyStyle(stroke.getStyle(), document);
    g.appearance.setMarked(true);
    // The joined line is registered as an undirected edge between the two vertices just added.
    algorithm.makeUndirectedEdge(g);

    document.construction.select(g);

    document.refreshKernel();
    // The undo history records a null change.
    document.undoHistory.record((Change)null);
  }


  public int getModeId() {
    return 124;
  }
}
