/*
 * Grows a matching on a graph that passed the bipartite check by repeated augmenting paths,
 * pausing to show each step. onBipartite sorts the unsaturated vertices into sources (black) and
 * sinks (red). It then searches from the sources with findAlternatingPath, which links each vertex
 * on a path to the next one through its "path" attribute. paintPath and augmentPath walk those
 * links starting at the source. augmentPath flips matched and unmatched edges and clears the
 * links, so it must run after paintPath.
 */
package de.telnetec.visage;

import common.DataStructure;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.VertexStack;
import de.telnetec.api.visage.Vertex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/** This is a GraphAlgorithm implementation. */
public class BipartiteMatching extends BipartiteGraph {
   private ArrayList sinks;
   private ArrayList sources;
   private VertexStack stack;

   private boolean initialized = false;
   
    public BipartiteMatching() {
	}
	@Override
	protected final DataStructure[] getDataStructures() {
		// The stack is created once, and that same instance is returned on every later call.
		if (null == stack) {
		   stack = new VertexStack();
		}
		
		return new DataStructure[] { stack };
	}
	@Override
	protected final void onBipartite() {
		pause();
		Iterator vertexIterator = graph.vertices().iterator();
		while (vertexIterator.hasNext()) {
			Vertex vertex = (Vertex)vertexIterator.next();
			// Every vertex starts unsaturated, so each one lands in sources or sinks below, and
			// off any path.
			vertex.setAttribute("saturated", "no");
			vertex.setAttribute("path", null);
		}

		vertexIterator = graph.vertices().iterator();
		sources = new ArrayList();
		sinks = new ArrayList();
		while (vertexIterator.hasNext()) {
			Vertex vertex = (Vertex)vertexIterator.next();
			
			if (isUnsaturated(vertex)) {
				vertex.setLineWidth(10);
				if (isSource(vertex)) {
					sources.add(vertex);
				} else {
					sinks.add(vertex);
				}
			}
		}
		
		System.out.println("sources");
		Iterator iterator = sources.iterator();
		while (iterator.hasNext()) {
			Vertex vertex = (Vertex)iterator.next();
			System.out.println("vertex = " + vertex);
		}
		
		System.out.println("sinks");
		iterator = sinks.iterator();
		while (iterator.hasNext()) {
			Vertex vertex = (Vertex)iterator.next();
			System.out.println("vertex = " + vertex);
		}
		
		pause();

		boolean found = true;
		// The loop ends after a full pass over sources finds no path.
		while (found) {
			found = false;
			iterator = sources.iterator();
			while (iterator.hasNext()) {
				Vertex vertex = (Vertex)iterator.next();		
				System.out.println("trying to find alternating path starting at " + vertex);
				if (findAlternatingPath(vertex, false)) {
					found = true;
					System.out.println("found alternating path starting at " + vertex);
					
					paintPath(vertex, java.awt.Color.red);
					pause();
					paintPath(vertex, java.awt.Color.black);
					
					augmentPath(vertex);
					
		            sources.remove(vertex);
		            vertex.setLineWidth(5);
		            
		            pause();
		            
		            // Leaving the iterator right after removing from sources avoids a
		            // ConcurrentModificationException, and the next pass starts over with the
		            // shorter list.
		            break;
				}
			}
		}
	}
	/**
	 * Example: links run S to R1, R1 to S2 and S2 to T, with S-R1 and S2-T unmatched and R1-S2
	 * matched. After the walk S-R1 and S2-T are matched and R1-S2 is not, so one more edge is
	 * matched, and R1 and S2 stay saturated through their new edges.
	 */
	private void augmentPath(Vertex vertex) {
		System.out.println("augm. path vertex = " + vertex);
		
		Vertex previous = previousVertex(vertex);
		while (previous != null) {
			Edge edge = graph.edgeBetween(vertex, previous);

			if (edge.getAttribute("matching").equals("yes")) {
				edge.setAttribute("matching", "no");
				edge.setColor(java.awt.Color.black);
				edge.setLineWidth(1);
			} else {
				updateEdgeLabel(edge);
			}
			
			vertex.setAttribute("path", null);
			vertex = previous;
			previous = previousVertex(vertex);
		}
	}
	
	private void paintPath(Vertex vertex, java.awt.Color color) {
		System.out.println("augm. path vertex = " + vertex);
		
		Vertex previous = previousVertex(vertex);
		while (previous != null) {
			Edge edge = graph.edgeBetween(vertex, previous);
			
			edge.setColor(color);
			
			vertex = previous;
			previous = previousVertex(vertex);
		}
	}
	/**
	 * Follows the "path" link, looked up by vertex name, to the next vertex on the chain; null
	 * ends the chain.
	 */
	private Vertex previousVertex(Vertex vertex) {
		String name = vertex.getAttribute("path");
		System.out.println("attr = " + name);
		
		if (name == null) return null;
		
		return graph.vertexNamed(name);
	}
	/**
	 * Depth-first search whose edges alternate: nextShouldBe false takes an unmatched edge and
	 * true takes a matched one.
	 */
	private boolean findAlternatingPath(Vertex vertex, boolean nextShouldBe) {
		System.out.println("vertex = " + vertex);
		System.out.println("nextshouldbe = " + nextShouldBe);
		System.out.println("isUnsaturated(vertex) = " + isUnsaturated(vertex));
		System.out.println("!isSource(vertex) = " + !isSource(vertex));
		// An unsaturated vertex that is not a source is a free sink, so reaching it ends a path.
		// The starting source never stops here, and the sink leaves the sinks list because it is
		// about to be matched.
		if (isUnsaturated(vertex) && !isSource(vertex)) {
            sinks.remove(vertex);
            vertex.setLineWidth(5);
			return true;
		}
			
		stack.push(vertex);
		
		while (!stack.isEmpty()) {
			Vertex currentVertex = stack.peek();
			
			Vector edges = graph.edgesOf(currentVertex);
			Iterator edgeIterator = edges.iterator();
			while (edgeIterator.hasNext()) {
			     Edge currentEdge = (Edge)edgeIterator.next();
		         
			     System.out.println("edge = " + currentEdge);
			     
				 String attribute = currentEdge.getAttribute("matching");
				 System.out.println("attribute = " + attribute);
				 
				 // Vertices already on the current path hold a "path" link and are skipped.
				 if (((nextShouldBe && attribute.equals("yes")) ||
				     (!nextShouldBe && attribute.equals("no")))
				     && currentEdge.opposite(currentVertex).getAttribute("path") == null) {
					 // The link points forward to the neighbour being tried and is cleared again
					 // if that branch fails, so only the successful chain stays linked.
					 currentVertex.setAttribute("path", currentEdge.opposite(currentVertex).getName());
					 if (findAlternatingPath(currentEdge.opposite(currentVertex), !nextShouldBe))
						 return true;
					 else {
						 currentVertex.setAttribute("path", null);
					 }
				 }
			}
			// The outer loop body runs once: after every edge has been tried, this vertex is
			// popped and the search reports failure.
			stack.pop();
			break;
		}

		return false;
	}
	
	/**
	 * Marks the edge matched, draws it at width 2 and saturates both of its endpoints.
	 */
	private static void updateEdgeLabel(Edge edge) {
		edge.setAttribute("matching", "yes");
		edge.setColor(java.awt.Color.black);
		edge.setLineWidth(2);
		
		edge.getStart().setAttribute("saturated", "yes");
		edge.getEnd().setAttribute("saturated", "yes");
	}
	@Override
	protected final void reset() {
		super.reset();
		
		stack.clear();
		
		// super.reset runs first so the edge and vertex attributes are back to their starting
		// values before the stack is cleared.
		initialize(graph);
	}
	private static boolean isUnsaturated(Vertex vertex) {
		return vertex.getAttribute("saturated").equals("no");
	}
}
