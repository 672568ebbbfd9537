/*
 * Runs the Ford-Fulkerson maximum-flow method step by step on a directed graph whose edges carry
 * the string attributes capacity and flow. execute chooses a start and a finish if either is
 * unset. It then repeats a round: a depth-first search through findAugmentingPath and tryEdge,
 * highlighting the path, taking its bottleneck, pushing that amount along it, with a nextStep
 * pause between stages. The path list, the visited set and the backward-edge set are fields shared
 * by these methods and are cleared at the start of each round. changedEdges lasts across rounds
 * and holds edges with flow; it is both the pool of edges that may be used backwards and the set
 * colored at the end.
 */
package de.telnetec.api.examples;

import de.telnetec.api.CindyObject;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.geometry.GeometricObject;

import java.awt.Color;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class FordFulkerson extends GraphAlgorithm {
	/**
	 * Edge attributes this algorithm adds, returned by extraEdgeAttributes; their defaults come
	 * from defaultAttributeValue.
	 */
	private static final String[] attributeNames = {"capacity", "flow"};
    private static final Color pathColor = Color.red;
	private static final Color flowColor = new Color(50,50,200);

	/**
	 * Edges of the path found in the current round, in order from start to finish, because tryEdge
	 * prepends each edge as the recursion unwinds.
	 */
	private LinkedList augmentingPath = new LinkedList();
	/**
	 * Vertices on the partial path currently being extended, used to keep the search from running
	 * in cycles.
	 */
	private HashSet visitedVertices = new HashSet();

    // edges which change color (because they carry flow) 
	private HashSet changedEdges = new HashSet();
	// edges of the path that are used against their direction, to cancel flow
	private HashSet backwardEdges = new HashSet();
	
  	/**
  	 * Flow is stored as decimal text, so getFlow and residualCapacity must parse it back; a
  	 * non-numeric value makes Integer.parseInt throw.
  	 */
  	private static void setFlow(Edge edge, int i) {
 		edge.setAttribute("flow", i +"");	
	}
	
	private static int getFlow(Edge edge) {
		return Integer.parseInt(edge.getAttribute("flow"));
	}

    @Override
    protected final String[] extraEdgeAttributes() {
        return attributeNames;
    }

    @Override
    public final String defaultAttributeValue(String key) {
        // New edges start with capacity 3 and flow 0, so a fresh edge has residual capacity 3.
        if (key.equals("capacity")) {
            return "3";
        } else if (key.equals("flow")) {
            return "0";
        } else {
            return super.defaultAttributeValue(key);
        }
    }

    @Override
    protected final String describeAttribute(CindyObject obj, String key) {
        if (key.equals("capacity")) {
            CindyObject o = obj;
            // Builds a label that shows flow over capacity; for an edge named e1 it yields
            // @{attribute(e1,"flow")}/@{attribute(e1,"capacity")}.
            return   "@{attribute("
                + o.getName()
                + ",\""
                + "flow"
                + "\")}"

                + "/"

                + "@{attribute("
                + o.getName()
                + ",\""
                + "capacity"
                + "\")}";
        } else {
            return null;
        }
    }

    @Override
    public final boolean allowsUndirectedEdges() {
        // Only directed edges are accepted, because the search follows getStart/getEnd direction
        // when it uses edges backwards.
        return false;
    }

    @Override
    public final boolean allowsDirectedEdges() {
        return true;
    }
    
    @Override
    public final int getSpecialVertexMode() {
        return 2;
    }

    @Override
    public final Color getVertexColor() {
        return Color.gray;
    }
    
    @Override
    public final Color getEdgeColor() {
        return Color.gray;
    }

    @Override
    public final String getName() {
        return "FordFulkerson";
    }

    @Override
    protected final void execute() {
		// A missing start is replaced by a random vertex before the finish is chosen, so that the
		// finish can be drawn to differ from it.
		if (getStartVertex() == null) setStartFromVertex(graph.getRandomVertex());
		if (getFinishVertex() == null) {
			// pick a vertex other than the start vertex
			Vertex start = getStartVertex();
			// Draws again until the finish differs from the start; a single vertex has no finish
			// and no flow.
			if (graph.getVertices().size() < 2) {
				getApi().showStatus("Maximaler Fluss gefunden: 0");
				return;
			}
			Vertex other = graph.getRandomVertex();
			// Terminates only because the graph was checked to have at least two vertices, so some
			// draw eventually differs from the start.
			while (other.equals(start)) {
				other = graph.getRandomVertex();
			}
			setFinishVertex((GeometricObject) other.getElement().getObject());
		}
		
        while (true) {
            // Per-round state is reset here; changedEdges is deliberately not cleared, so flow
            // from earlier rounds can still be cancelled.
            augmentingPath.clear();
            visitedVertices.clear();
            backwardEdges.clear();

        	// find augmenting path from start to finish
            if (! findAugmentingPath(getStartVertex(), getFinishVertex()) || augmentingPath.isEmpty())
                break;
            
            // highlight the augmenting path
            for (Iterator iter = augmentingPath.iterator(); iter.hasNext();) {
                Edge e = (Edge) iter.next();
                e.setColor(pathColor);
            }
            
            // find bottleneck capacity
            int bottleneckCapacity = Integer.MAX_VALUE;
        	for (Iterator iter = augmentingPath.iterator(); iter.hasNext();) {
				Edge e = (Edge) iter.next();
				// A backward edge can give back at most the flow it carries, a forward edge at
				// most capacity minus flow.
				bottleneckCapacity = Math.min(bottleneckCapacity, backwardEdges.contains(e) ? getFlow(e) : residualCapacity(e));
			}
	
            getApi().showStatus("F-zunehmender Weg mit Fluss " + bottleneckCapacity);
            nextStep();

        	// update residual flow
            for (Iterator iter = augmentingPath.iterator(); iter.hasNext();) {
                Edge e = (Edge) iter.next();
                if (backwardEdges.contains(e)) {
                    // flow on an edge used backwards is cancelled
                    setFlow(e, getFlow(e) - bottleneckCapacity);
                    // An edge whose flow drops to zero leaves changedEdges, so it is no longer
                    // offered for backward use and is not painted with flowColor.
                    if (getFlow(e) == 0) changedEdges.remove(e);
                    continue;
                }
                setFlow(e, getFlow(e) + bottleneckCapacity);      

                // mark e as to be colored with flowColor
				changedEdges.add(e);
            }
            
            getApi().showStatus("F-zunehmenden Weg hinzugef\u00fcgt");           
            nextStep();
            
            for (Iterator iter = augmentingPath.iterator(); iter.hasNext();) {
                 Edge e = (Edge) iter.next();
                // Path edges go back to the plain edge color; edges with flow get flowColor only
                // after the loop ends.
                e.setColor(getEdgeColor());
            }
            getApi().showStatus("Suche f-zunehmenden Weg");           
            nextStep();
        }
        
        // color all edges that have carried flow with flowColor
        
        for (Iterator iter = changedEdges.iterator(); iter.hasNext();) {
            Edge e = (Edge) iter.next();
            e.setColor(flowColor);
        }
	
    	// The maximum flow is computed as the sum of flow over the edges that graph.getEdges
    	// returns for the start vertex.
    	int flow = 0;
    	
    	for (Iterator iter = graph.getEdges(getStartVertex()).iterator(); iter.hasNext();) {
			Edge e = (Edge) iter.next();
			flow += getFlow(e);
		}
    	
        getApi().showStatus("Maximaler Fluss gefunden: "+flow);
    }
    
    /**
     * Depth-first search that returns true as soon as target is reached; on success augmentingPath
     * holds the path, and backward steps are listed in backwardEdges.
     */
    private boolean findAugmentingPath(Vertex source, Vertex target) {
    	// target reached 
    	if (source.equals(target)) return true;
    	
    	// recursively try incident vertices
        for (Iterator iter = graph.getEdges(source).iterator(); iter.hasNext();) {
            Edge e = (Edge) iter.next();
			
            // skip edges without residual capacity
            if (residualCapacity(e) == 0) continue;
            Vertex x = e.opposite(source);
            if (tryEdge(source, e, x, target)) return true;
        }

        // edges carrying flow into source may be used backwards to cancel that flow
        for (Iterator iter = changedEdges.iterator(); iter.hasNext();) {
            Edge e = (Edge) iter.next();
            // Only edges ending at source and carrying flow qualify; following one to its start
            // vertex undoes part of that flow.
            if (!e.getEnd().equals(source) || getFlow(e) == 0) continue;
            Vertex x = e.getStart();
            if (tryEdge(source, e, x, target)) {
				// Recorded only on success, so a failed branch leaves no stale entries in
				// backwardEdges.
				backwardEdges.add(e);
				return true;
			}
        }

    	return false;
    }

    /**
     * One step of the search: from source along e to x, unless x is already visited.
     */
    private boolean tryEdge(Vertex source, Edge e, Vertex x, Vertex target) {
        // Refusing vertices already on the current path keeps the recursion from cycling.
        if (visitedVertices.contains(x)) return false;

		// try to find a path from x to target
		visitedVertices.add(source);
		if (findAugmentingPath(x, target)) {
			// addFirst is used because edges are added as the recursion returns from target back
			// to the start, which keeps the list in path order.
			augmentingPath.addFirst(e);
			return true;
		}
		visitedVertices.remove(source);
		return false;
    }

    private static int residualCapacity(Edge e) {
		return Integer.parseInt(e.getAttribute("capacity")) - getFlow(e);
	}

    @Override
    protected final void reset() {
        // Every edge is set back to zero flow and changedEdges is emptied, so the next run starts
        // from an empty flow.
        for (Iterator iter = graph.getAllEdges().iterator(); iter.hasNext();) {
            Edge e = (Edge) iter.next();
            setFlow(e, 0);
        }
        applyColors(graph);
        changedEdges.clear();
        getApi().showStatus("Suche f-zunehmenden Weg");           
        applyColors(graph);
    }

    @Override
    public final Color getStartColor() {
        return Color.green;
    }

    @Override
    public final Color getFinishColor() {
        return Color.red;
    }

    @Override
    protected final String getExtraActions() {
        return ";api.actions.IncreaseCapacity(1);api.actions.IncreaseCapacity(-1)";
    }

}
