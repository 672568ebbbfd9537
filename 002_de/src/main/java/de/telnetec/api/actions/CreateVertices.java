/*
 * Creates a vertex with one click: a press finishes the graph algorithm, the preview point is
 * styled as a vertex before SingleAdd's own preview handling, and each added point becomes a
 * vertex through the static makeVertex, which other code can also call with just a dispatcher.
 */
package de.telnetec.api.actions;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.modes.SingleAdd;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

/**
 * Creates new vertices of a graph.
 */
public class CreateVertices extends SingleAdd
{
	
   public static String[] legalParameters() { return null; }

   public void mousePressed(MouseEvent e, Vec worldPosition, ViewPort screenPort) {
	   GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
	   if (ga != null)
		   ga.finish();
       super.mousePressed(e, worldPosition, screenPort);
   }

	protected void tmpPointAdded(PGPoint added, ViewPort viewPort) {
		GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
		if (ga != null)
			ga.vertexAppearance(added);
		super.tmpPointAdded(added, viewPort);
	}
	
	protected void pointAdded(PGPoint added, ViewPort viewPort) {
		makeVertex(added, dispatcher);
		super.pointAdded(added, viewPort);
	}

	/**
	 * With an algorithm, makeVertex is followed by finish; otherwise makeVertexStatic is called
	 * with null as its third argument, and neither result is kept.
	 */
	public static void makeVertex(PGPoint added, Dispatcher dispatcher) {
		GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
		if (ga != null) {
			ga.makeVertex(added);
			ga.finish();
		}
		else
			GraphAlgorithm.makeVertexStatic(added, dispatcher, null);
	}
}
