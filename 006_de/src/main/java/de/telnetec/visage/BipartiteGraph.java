/*
 * Tests whether an undirected graph is bipartite by 2-colouring it breadth-first. init resets
 * every vertex to unknown and every edge's matching and visited attributes. runAlgorithm then
 * starts a search from each still-unknown vertex and marks neighbours red or black alternately.
 * Only if no edge joins two equally coloured vertices does it reset the visited marks and call the
 * afterRun hook, which BipartiteMatching overrides. isSource picks out the black side.
 */
package de.telnetec.visage;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;

@Applet
@Application
public class BipartiteGraph extends GraphAlgorithm {

	public BipartiteGraph() {
	}

	@Override
	public Color getDefaultEdgeColor() {
		return Color.gray;
	}

	@Override
	public Color getDefaultVertexColor() {
		return Color.black;
	}

	@Override
	public String intlKey() {
		return "BipartiteMatching";
	}

	@Override
	public boolean modeDirectedEdges() {
		return false;
	}

	@Override
	public int modeSpecialVertices() {
		return 0;
	}

	@Override
	public boolean modeUndirectedEdges() {
		return true;
	}

	@Override
	protected final void runAlgorithm() {
		boolean itWorks= true;
		// itWorks ends the outer loop once a conflict has been seen.
		Iterator iter= g.vertices().iterator();
		while (itWorks && iter.hasNext()) {
			Vertex v= (Vertex)iter.next();
			// Only vertices still unknown start a new search, so each connected component is
			// coloured once, from its first vertex.
			if (v.getAttribute("bipartiteness").equals("unknown")) {
				flash(v, Color.red, 100);
				v.setAttribute("bipartiteness", "red");
				v.setColor(Color.red);
				
				LinkedList<Vertex> list= new LinkedList<Vertex>();
				list.addLast(v);
				
				// breadth-first colouring; a conflict ends the search for this component
				search:
				while (!list.isEmpty()) {
					Vertex w= (Vertex)list.removeFirst();
					String bip= w.getAttribute("bipartiteness");
					Iterator iter2= g.outgoing(w).iterator();
					while (iter2.hasNext()) {
						Edge e= (Edge)iter2.next();
						// do not consider old edges
						if (e.getAttribute("visited").equals("v")) continue;
						Vertex u= e.otherVertex(w);
						String bip2= u.getAttribute("bipartiteness");
						
						// Equal colours on both ends of an edge mean an odd cycle. This stops the
						// search of the component and leaves some of its vertices unknown, so the
						// outer loop ends as well. afterRun is then skipped.
						if (bip2.equals(bip)) {
							e.flash(Color.red, 1000);
							e.setColor(Color.red);
							itWorks= false;
							break search;
						} else if (bip2.equals("unknown")) {
							// An uncoloured neighbour gets the opposite colour and is queued.
							// Black vertices are painted white on screen.
							if (bip.equals("red")) {
								u.setAttribute("bipartiteness", "black");
								u.setColor(Color.white);
							} else {
								u.setAttribute("bipartiteness", "red");
								u.setColor(Color.red);
							}
							list.addLast(u);
						}
					}
				}
				
			}
			
		}
		
		if (itWorks) {
			Iterator iter2= g.edges().iterator();
			while (iter2.hasNext()) {
				Edge e= (Edge)iter2.next();
				e.setAttribute("visited", "nv");
			}
			afterRun();
		}
	}
	
	protected void afterRun() { }

	protected void init() {
		Iterator iter= g.edges().iterator();
		while (iter.hasNext()) {
			Edge e= (Edge)iter.next();
			e.setColor(getDefaultEdgeColor());
			e.setSize(1);
			e.setAttribute("matching", "no");
			e.setAttribute("visited", "nv");
		}
		iter= g.vertices().iterator();
		while (iter.hasNext()) {
			Vertex v= (Vertex)iter.next();
			v.setColor(getDefaultVertexColor());
			v.setSize(5);
			v.setAttribute("bipartiteness", "unknown");
		}
	}

	/**
	 * True for vertices coloured black, which BipartiteMatching uses as the sources of its
	 * alternating paths.
	 */
	protected static boolean isSource(Vertex v) {
		String exp= v.getAttribute("bipartiteness");
		return exp.equals("black");
	}

}
