/*
 * Lets the user draw directed edges by picking points: each press first finishes any graph
 * algorithm on the dispatcher, picked points become vertices, and temporary elements get vertex or
 * directed-edge styling. When an element is added, its "edge" user attribute chooses the path: "d"
 * builds a fresh arc between the two inputs of the element remembered by prepareElementForAdd,
 * unless an edge between them already exists; "u" does nothing; any other value turns the added
 * element itself into a directed edge. Each path uses the dispatcher's graph algorithm when there
 * is one and GraphAlgorithm's static helpers otherwise.
 */
package de.telnetec.api.actions;

import de.telnetec.api.visage.AnimatedAlgorithm;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.MultiAdd;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.event.MouseEvent;

/**
 * Creates directed edges between vertices.
 */
public class CreateDirectedEdges extends MultiAdd {

    /**
     * Set in prepareElementForAdd and read only in the "d" branch of elementAdded, so
     * prepareElementForAdd must run before elementAdded.
     */
    private PGElement candidate;
	
    public static String[] legalParameters() { return null; }

    /**
     * Finishing the algorithm before the superclass handles the press lets pending algorithm work
     * complete before new input begins.
     */
    public void mousePressed(MouseEvent e, Vec worldPosition, ViewPort screenPort) {
        GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
        if (ga != null)
        	ga.finish();
        super.mousePressed(e, worldPosition, screenPort);
   }

	protected void tmpPointAdded(PGElement point, int num) {
	    GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
	    if (ga != null)
	        ga.vertexAppearance(point);
	}
	
	protected void tmpElementAdded(PGElement pgElement, int num) {
	    GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
	    if (ga != null)
	        ga.directedEdgeAppearance(pgElement);
	}
	
	protected void prepareElementForAdd(PGElement pgElement) {
		candidate = pgElement;
	}
	
	protected void elementAdded(PGElement pgElement) {
	    String edgeFlag = pgElement.getUserAttribute("edge");
		
		if ("d".equals(edgeFlag)) {
			// The candidate's algorithm inputs are taken as the two endpoints, in[0] as source and
			// in[1] as target.
			PGElement[] in = candidate.algorithm.getInput();
			if (!GraphAlgorithm.edgeExists(in[0], in[1], dispatcher, dispatcher.getGraphAlgorithm())) {
				System.out.println("new " + in);
	            GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
	            if (ga != null) {
	            	// With a graph algorithm the arc gets its default edge color and finish is
	            	// called; without one the arc is blue and is marked and styled through the
	            	// static helpers.
	            	PGElement arc = AnimatedAlgorithm.addArcBy2(in[0], in[1], ga.getDefaultEdgeColor(), dispatcher);
	                ga.makeDirectedEdge(arc);
	                ga.finish();
	            }
	            else {
	            	PGElement arc = AnimatedAlgorithm.addArcBy2(in[0], in[1], Color.blue, dispatcher);
	            	GraphAlgorithm.makeDirectedEdgeStatic(arc);
	            	GraphAlgorithm.directedEdgeAppearanceStatic(arc);
	            }
			}
		}
		else if ("u".equals(edgeFlag)) {
		}
		else {
			GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
			if (ga != null) {
				ga.makeDirectedEdge(pgElement);
				ga.finish();
			}
			else {
				GraphAlgorithm.makeDirectedEdgeStatic(pgElement);
				GraphAlgorithm.directedEdgeAppearanceStatic(pgElement);
			}
		}
		
	}

	/**
	 * Returns whichever element makeVertex or makeVertexStatic yields, passing null as the static
	 * call's third argument.
	 */
	protected PGElement pointAdded(PGElement point, int num) {

	    GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
	    if (ga != null)
	        return ga.makeVertex(point);
	    else
	    	return GraphAlgorithm.makeVertexStatic(point, dispatcher, null);
	}
	
	public String getKey() {
	    return "de.telnetec.api.actions.CreateDirectedEdges";
	}
}
