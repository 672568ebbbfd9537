/*
 * Sets each edge's "weight" attribute to the Euclidean distance between its two vertex positions,
 * formatted as text.
 */
package de.telnetec.api.actions;

import de.telnetec.actions.Action;
import de.telnetec.api.visage.Edge;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.ports.ViewPort;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Vector;

public class SetWeightToEuclideanDistance extends Action {

  public void doIt(ViewPort curPort, boolean shiftdown) {
    // Selected edges are updated first; when none is selected the count is 0 and every edge of the
    // graph is updated instead.
    if (dispatcher.getGraphAlgorithm() != null)
      if (updateDistances(false) == 0)
        updateDistances(true);
  }

  /**
   * Returns how many edges were updated; with updateAll false only selected edges count, so 0
   * means no edge is selected.
   */
  private int updateDistances(boolean updateAll) {
    Vector edgeVector = dispatcher.getGraphAlgorithm().getGraph().edges();
    int count = 0;
    for (Iterator edges = edgeVector.iterator(); edges.hasNext();) {
      Edge edge = (Edge) edges.next();
      if (updateAll || edge.isSelected()) {
        count++;
        Point2D a = edge.getVertex1().getDPosition();
        Point2D b = edge.getVertex2().getDPosition();
        double dist = a.distance(b);
        edge.setAttribute("weight", CindyFormatter.dfa[2].format(dist));
      }
    }
    return count;
  }
}
