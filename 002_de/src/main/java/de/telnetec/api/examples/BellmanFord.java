package de.telnetec.api.examples;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.Vertex;
import de.telnetec.api.visage.VertexQueue;
import de.telnetec.controls.ControlFactory;

import java.awt.Color;
import java.util.HashMap;

/** This example program shows how to implement a graph algorithm
 * in Cinderella 2
 * 
 */
  
public class BellmanFord extends DistanceGA {
    private VertexQueue queue;
    /**
     * Current best edge into each vertex. It is kept so the old edge can be un-highlighted when a
     * shorter path replaces it.
     */
    private HashMap<Object, Edge> predecessors = new HashMap<Object, Edge>();
    /** Number of edges on the current shortest path to each reached vertex. */
    private HashMap<Object, Integer> pathLengths = new HashMap<Object, Integer>();

    public boolean modeUndirectedEdges() {
        return true;
    }
    
    public boolean modeDirectedEdges() {
        return false;
    }
    
    private static final Color COLOR_IN_Q = Color.red;
    private static final Color COLOR_OUT_Q = Color.gray;
    private static final Color COLOR_CUR = Color.blue;
    public Color getDefaultVertexColor() {
        return COLOR_OUT_Q;
    }

    public Color getDefaultEdgeColor() {
        return Color.gray;
    }
    
    public void runAlgorithm() {
      // Cleared each run so edges from a previous run are not touched.
      predecessors.clear();
      pathLengths.clear();
      if (g.numVertices() == 0) {
        return;
      }
      if (getStartVertex(g) == null) {
        setStartVertex(g.randomVertex());
      }
      Vertex startVertex = getStartVertex(g);
      setDistance(startVertex, 0);
      pathLengths.put(startVertex, 0);
      startVertex.setColor(COLOR_IN_Q);
      
      queue.add(startVertex);
      stepDone();
      
      // A vertex is queued again whenever its distance improves, so it may be processed several
      // times. The loop ends once no distance improves, or once a path has as many edges as there
      // are vertices: then it runs through a cycle of negative weight.
      while(!queue.isEmpty()) {
        Vertex tail = queue.remove();
        tail.flash(COLOR_CUR, 500);
        tail.setColor(COLOR_CUR);
        
        for (Edge edge:g.outgoing(tail)) {
          edge.flash(COLOR_CUR, 500);
          Vertex hd = edge.otherVertex(tail);
          double weight = edge.getWeight();
          // Example: tail at distance 3 and an edge of weight 2 give 5. This replaces a current
          // distance of 7.
          weight += getDistance(tail);
          if (weight < (getDistance(hd))) {       
            setDistance(hd, weight);
            Edge prevPrev = predecessors.get(hd);
            if (prevPrev != null) {
              prevPrev.setArrow(false);
              prevPrev.setColor(getDefaultEdgeColor());
            }
            predecessors.put(hd, edge);
            edge.setArrow(true);
            edge.setColor(getStartVertexColor());
            hd.setColor(COLOR_IN_Q);
            queue.add(hd);
            Integer tailLength = pathLengths.get(tail);
            int length = (tailLength == null ? 0 : tailLength) + 1;
            pathLengths.put(hd, length);
            if (length >= g.numVertices()) {
              queue.clear();
              return;
            }
          }
          stepDone();
        }
        if (tail.isStartVertex()) {
          tail.setColor(getStartVertexColor());
        } else {
          tail.setColor(COLOR_OUT_Q); 
        }
      }
    }
    
    protected ControlFactory[] overlayFactories() {
	  	if (queue == null) queue = new VertexQueue();
      return new ControlFactory[]{queue};
    }

    public void init() {
    	// The queue is created in overlayFactories, which must run before init.
    	queue.clear();
    	resetGraph();
    	if (g.isEmpty())        return;
    	for (Vertex vertex:g.vertices()) {
    		// 999999999 stands in for infinity, so any real path must be shorter.
    		setDistance(vertex, 999999999);
    	}
    	if (getStartVertex(g) != null) {
    		setDistance(getStartVertex(g), 0);
    	}
    	defaultColorize(g);
    }

    public Color getStartVertexColor() {
        return Color.white;
    }
    
    public boolean featureEdgeWeights() {
        return true;
    }
    
    //localization key to find translated text
    public String intlKey() {return "bellmanFord";}
}
