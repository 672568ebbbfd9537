/*
 * Undirected counterpart to directed-edge creation: presses finish the graph algorithm, temporary
 * elements get vertex or undirected-edge styling, picked points become vertices, and added
 * elements become undirected edges before MultiAdd continues. The two static helpers let other
 * code convert an element using only a dispatcher, through its graph algorithm when present and
 * GraphAlgorithm's static methods otherwise.
 */
package de.telnetec.api.actions;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.MultiAdd;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

/**
 * Creates undirected edges between vertices.
 */
public class CreateEdges extends MultiAdd
{
	
   public static String[] legalParameters() { return null; }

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
	        ga.undirectedEdgeAppearance(pgElement);
	}
	
	protected void elementAdded(PGElement pgElement) {
		// Converting before super.elementAdded means the superclass already sees the element
		// marked as an edge.
		makeUndirectedEdge(pgElement, dispatcher);
		super.elementAdded(pgElement);
	}

	/**
	 * With an algorithm, finish runs right after the conversion so the algorithm reflects the new
	 * edge; the static path has no finish step.
	 */
	public static void makeUndirectedEdge(PGElement pgElement, Dispatcher dispatcher) {
		GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
		if (ga != null) {
			ga.makeUndirectedEdge(pgElement);
			ga.finish();
		}
		else
			GraphAlgorithm.makeUndirectedEdgeStatic(pgElement);
	}

	/**
	 * Same shape as makeUndirectedEdge, but marks the element as a directed edge.
	 */
	public static void makeDidirectedEdge(PGElement pgElement, Dispatcher dispatcher) {
		GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
		if (ga != null) {
			ga.makeDirectedEdge(pgElement);
			ga.finish();
		}
		else
			GraphAlgorithm.makeDirectedEdgeStatic(pgElement);
	}
	
	protected PGElement pointAdded(PGElement point, int num) {

	    GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
	    if (ga != null)
	        return ga.makeVertex(point);
	    else
	    	return GraphAlgorithm.makeVertexStatic(point, dispatcher, null);
	}
	
	public String getKey() {
	    return "de.telnetec.api.actions.CreateEdges";
	}
}
