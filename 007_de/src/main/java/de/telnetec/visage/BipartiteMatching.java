/*
 * Extends the bipartite check with an animated matching. runMatching marks every vertex
 * unsaturated, optionally matches free edges greedily, and splits unsaturated vertices into
 * sources (the black side) and sinks. It then keeps searching from sources for an alternating path
 * to an unsaturated sink. findPath records each path step as the next vertex's name in a "path"
 * attribute, and flashPath and augment follow that chain, with augment flipping each edge in or
 * out of the matching. The loop stops once no source yields a path.
 */
package de.telnetec.visage;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.Vertex;
import de.telnetec.api.visage.VertexStack;
import de.telnetec.controls.DataStructure;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
   Computes a matching for a bipartite graph by repeatedly augmenting
   along alternating paths from unsaturated sources to unsaturated sinks.
*/
public class BipartiteMatching extends BipartiteGraph
{
  private ArrayList<Vertex> sinks;
  /**
   * Unsaturated black vertices still waiting for a path; a source leaves the list once its path is
   * augmented.
   */
  private ArrayList<Vertex> sources;
  private VertexStack stack;
  /**
   * Vertices entered by findPath in the current search. It is cleared before each source is tried,
   * so a vertex is expanded at most once per search.
   */
  private HashSet<Vertex> visited = new HashSet<Vertex>();
  private boolean greedy = false;  //do we want to perform a greedy
                       // match as a preprocessing step?

  protected DataStructure[] getStacks()
  {
    // The stack is only created here, so init, which calls stack.clear(), needs getStacks to have
    // run first.
    if (stack == null)
      stack = new VertexStack();
    return new DataStructure[] { stack };
  }

  protected void runMatching()
  {
    stepDone();

    Iterator vi = g.vertices().iterator();
    while (vi.hasNext())
    {
      Vertex v = (Vertex)vi.next();
      // Every vertex starts unsaturated; only addToMatching marks one saturated.
      v.setAttribute("saturated", "no");
    }
    if (greedy)
      matchFreeEdges();

    vi = g.vertices().iterator();
    sources = new ArrayList<Vertex>();
    sinks = new ArrayList<Vertex>();

    while (vi.hasNext())
    {
      Vertex v = (Vertex)vi.next();
      if (isUnsaturated2(v))
      {
	// Unsaturated vertices are enlarged to 10 and shrink back to 5 when they leave the source or
	// sink list.
	v.setSize(10);
	if (isSource2(v))
	  sources.add(v);
	else
	  sinks.add(v);
      }
    }
    System.out.println("sources");
    Iterator<Vertex> si = sources.iterator();
    while (si.hasNext())
    {
      Vertex v = si.next();
      System.out.println("vertex = " + v);
    }
    System.out.println("sinks");
    si = sinks.iterator();
    while (si.hasNext())
    {
      Vertex v = si.next();
      System.out.println("vertex = " + v);
    }
    stepDone();
    boolean bb = true;
    // Each successful augmentation breaks out and rescans from the first source, since the
    // matching has changed. The outer loop ends after a full pass finds no path.
    while (bb)
    {
      bb = false;
      si = sources.iterator();
      while (si.hasNext())
      {
	Vertex v = si.next();
	System.out.println("trying to find alternating path starting at "+ v);
	visited.clear();
	// Starting with false means the first edge taken from a source must lie outside the matching.
	if (findPath(v, false))
	{
	  bb = true;
	  System.out.println("found alternating path starting at "+ v);
	  flashPath(v, Color.red);
	  stepDone();
	  flashPath(v, Color.black);
	  // augment walks the recorded path and clears it; the source is then removed from the list.
	  augment(v);
	  removeSource(v);
	  stepDone();
	  break;
	}
      }
    }

  }

  private void removeSource(Vertex v)
  {
    sources.remove(v);
    v.setSize(5);
  }

  private void removeSink(Vertex v)
  {
    sinks.remove(v);
    v.setSize(5);
  }
  // moves along the path v is on
  // and toggles membership in the matching for the edges
  private void augment(Vertex v)
  {
    System.out.println("augm. path vertex = " + v);
    // The walk ends at the first vertex without a path attribute, and each vertex passed has its
    // attribute cleared.
    Vertex w = nextOnPath(v);
    while (w != null)
    {
      toggleMatching(v, w);
      v.setAttribute("path", null);
      v = w;
      w = nextOnPath(v);
    }
  }

  private void flashPath(Vertex v, Color c)
  {
    System.out.println("augm. path vertex = " + v);
    Vertex w = nextOnPath(v);
    while (w != null)
    {
      Edge e = g.findEdge(v, w);
      e.setColor(c);
      v = w;
      w = nextOnPath(v);
    }
  }

  private void toggleMatching(Vertex v, Vertex w)
  {
    Edge e = g.findEdge(v, w);
    if (e.getAttribute("matching").equals("yes"))
      removeFromMatching(e);
    else
      addToMatching(e);
  }

  private Vertex nextOnPath(Vertex v)
  {
    String attr = v.getAttribute("path");
    System.out.println("attr = " + attr);
    if (attr == null)
      return null;
    else
      return g.vertexForName(attr);
  }

  // true means the edge to be traversed now has to be in the matching
  private boolean findPath(Vertex v, boolean nextShouldBe)
  {
    System.out.println("vertex = " + v);
    System.out.println("nextshouldbe = " + nextShouldBe);
    System.out.println("isUnsaturated(vertex) = " + isUnsaturated2(v));
    System.out.println("!isSource(vertex) = " + !isSource2(v));

    // Reaching an unsaturated vertex that is not a source ends the search with success, and that
    // sink is taken off the list at once.
    if (isUnsaturated2(v) && !isSource2(v))
    {
      removeSink(v);
      return true;
    }

    // HashSet.add returns false for a vertex already present, which stops the search from
    // circling.
    if (!visited.add(v))
      return false;

    stack.push(v);
    boolean shouldBeIn = nextShouldBe;
    while (!stack.isEmpty())
    {
      Vertex w = (Vertex)stack.pop();
      Iterator outs = g.outgoing(w).iterator();
      while (outs.hasNext())
      {
	Edge e = (Edge)outs.next();
	System.out.println("edge = " + e);
	String attr = e.getAttribute("matching");
	System.out.println("attribute = " + attr);

	if ((shouldBeIn && attr.equals("yes")) ||
	    (!shouldBeIn && attr.equals("no")))
	{
	  // The next vertex is recorded before recursing and erased if that branch fails, so only the
	  // successful path keeps path attributes.
	  w.setAttribute("path", e.otherVertex(w).name());
	  // Each recursive call flips nextShouldBe, so matched and unmatched edges alternate along the
	  // path.
	  if (findPath(e.otherVertex(w), !nextShouldBe))
	    return true;
	  else
	    w.setAttribute("path", null);
	}
      }
    }
    return false;
  }

  private void matchFreeEdges()
  {
    Iterator ei = g.edges().iterator();
    while(ei.hasNext())
    {
      Edge e = (Edge)ei.next();
      flash(e, Color.red, 10L);
      Vertex v = e.getVertex1();
      Vertex w = e.getVertex2();
      // An edge is taken only while both its ends are unsaturated, in edge-iteration order.
      if (isUnsaturated2(v) && isUnsaturated2(w))
      {
	addToMatching(e);
	stepDone();
      }
    }
  }

  private void addToMatching(Edge e)
  {
    e.setAttribute("matching", "yes");
    e.setColor(Color.black);
    e.setSize(2);
    e.getVertex1().setAttribute("saturated", "yes");
    e.getVertex2().setAttribute("saturated", "yes");
  }

  private void removeFromMatching(Edge e)
  {
    // Only the edge's matching mark, colour and width change; its end vertices keep their
    // saturated marks.
    e.setAttribute("matching", "no");
    e.setColor(Color.black);
    e.setSize(1);
  }

  protected void init()
  {
    super.init();

    stack.clear();
    defaultColorize(g);
  }

  private boolean isUnsaturated2(Vertex v)
  {
    return v.getAttribute("saturated").equals("no");
  }

}
