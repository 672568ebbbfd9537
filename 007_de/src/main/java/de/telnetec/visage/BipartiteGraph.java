/*
 * Two-colours an undirected graph and, only if every component can be coloured, hands over to
 * runMatching, which does nothing here and which BipartiteMatching overrides. init must run first:
 * it marks each vertex's bipartiteness as unknown and each edge as unvisited and unmatched.
 * checkBipartite then labels vertices red or black by breadth-first search and stops at the first
 * edge joining two equally labelled vertices. isSource2 exposes the black side to subclasses.
 */
package de.telnetec.visage;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;

/**
   This class checks if a graph is bipartite and then runs the matching step
   (see BipartiteMatching)
*/
public class BipartiteGraph extends GraphAlgorithm
{
  public Color getDefaultEdgeColor()
  {
    return Color.gray;
  }

  public Color getDefaultVertexColor()
  {
    return Color.black;
  }

  public String intlKey()
  {
    return "BipartiteMatching";
  }

  public boolean modeDirectedEdges()
  {
    return false;
  }

  public int modeSpecialVertices()
  {
    return 0;
  }

  public boolean modeUndirectedEdges()
  {
    return true;
  }

  protected final void runAlgorithm()
  {
    // check if graph is bipartite
    boolean b = true;
    // Every vertex is tried so that each connected component gets its own search; vertices
    // labelled by an earlier search return true at once.
    Iterator it = g.vertices().iterator();
    while (it.hasNext())
    {
      Vertex v = (Vertex)it.next();
      // checkBipartite is not called after a conflict, so no search restarts in a half-coloured
      // component.
      b = b && checkBipartite(v);
    }
    if (!b)
    {
      return;
    }
    // Edges are marked unvisited again before the matching step starts.
    Iterator ei = g.edges().iterator();
    while (ei.hasNext())
    {
      Edge e = (Edge)ei.next();
      e.setAttribute("visited", "nv");
    }
    runMatching();
  }

  protected void runMatching()
  {
  }

  // breadth-first two-colouring of the component of v1
  private boolean checkBipartite(Vertex v1)
  {
    String attr0 = v1.getAttribute("bipartiteness");
    // An already labelled vertex belongs to a component that was checked earlier.
    if (!attr0.equals("unknown"))
      return true;
    flash(v1, Color.red, 100L);
    v1.setAttribute("bipartiteness", "red");
    v1.setColor(Color.red);
    LinkedList q = new LinkedList();
    q.addLast(v1);

    while(!q.isEmpty())
    {
      Vertex v0 = (Vertex)q.removeFirst();
      String attr =  v0.getAttribute("bipartiteness");
      Iterator outs = g.outgoing(v0).iterator();
      while (outs.hasNext())
      {
	Edge e = (Edge)outs.next();
	if (e.getAttribute("visited").equals("v"))
	  continue;
	v1 = e.otherVertex(v0);
	// A neighbour carrying the same label means the edge joins two vertices of one colour, so it
	// is shown in red and the check fails.
	if (v1.getAttribute("bipartiteness").equals(attr))
	{
	  e.flash(Color.red, 1000L);
	  e.setColor(Color.red);

	  return false;
	} else if (v1.getAttribute("bipartiteness").equals("unknown"))
	{
	  // Neighbours take the opposite label; black-labelled vertices are drawn white.
	  if (attr.equals("red"))
	  {
	    v1.setAttribute("bipartiteness", "black");
	    v1.setColor(Color.white);
	  }
	  else
	  {
	    v1.setAttribute("bipartiteness", "red");
	    v1.setColor(Color.red);
	  }
	  q.addLast(v1);
	}
      }
    }
    return true;
  }

  protected void init()
  {
    Iterator ei = g.edges().iterator();
    while (ei.hasNext())
    {
      Edge e = (Edge)ei.next();
      e.setColor(getDefaultEdgeColor());
      e.setSize(1);
      e.setAttribute("matching", "no");
      e.setAttribute("visited", "nv");
    }
    Iterator vi = g.vertices().iterator();
    while (vi.hasNext())
    {
      Vertex v = (Vertex)vi.next();
      v.setColor(getDefaultVertexColor());
      v.setSize(5);
      v.setAttribute("bipartiteness", "unknown");
    }
  }

  protected boolean isSource2(Vertex v)
  {
    return v.getAttribute("bipartiteness").equals("black");
  }
}
