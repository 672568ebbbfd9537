/*
 * Builds a maximum matching of the coloured graph with augmenting paths. Matched edges carry
 * ATTR_MATCHING yes, covered vertices ATTR_SATURATED yes, and a path under search is a chain of
 * ATTR_PATH values, each naming the next vertex. Uncovered black vertices become sources and
 * uncovered red ones sinks; passes over the sources search for an alternating path to a sink, flip
 * its edges and drop its two ends from the lists, until a whole pass finds none. vertexStack is
 * created only by overlayFactories and is used by init and the search, so overlayFactories must
 * run first.
 */
package de.telnetec.visage;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.Vertex;
import de.telnetec.api.visage.VertexStack;
import de.telnetec.controls.ControlFactory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class BipartiteMatching extends BipartiteGraph
{

    private ArrayList<Vertex> sinks;
    private ArrayList<Vertex> sources;
    private VertexStack vertexStack;
    /**
     * Vertices entered during the current source's search; cleared before each source.
     */
    private final HashSet<Vertex> visited = new HashSet<Vertex>();
    /**
     * When set, a greedy matching is built first, so fewer augmenting paths remain to find.
     */
    private boolean doGreedy = false;

    public BipartiteMatching()
    {
    }

    protected ControlFactory[] overlayFactories()
    {
        if (vertexStack == null)
            vertexStack = new VertexStack();
        
        return new ControlFactory[] {vertexStack};
    }

    protected void runAlgorithmOnBipartiteGraph() 
    {
        stepDone();
        for (final Vertex vertex : g.vertices()) {
            vertex.setAttribute(ATTR_SATURATED, VALUE_NO);
        }
        if (doGreedy) {
            findGreedyMatching();
        }
        final Iterator<Vertex> vertices = g.vertices().iterator();

        sources = new ArrayList<Vertex>();
        sinks = new ArrayList<Vertex>();
        while (vertices.hasNext()) {
            final Vertex vertex = vertices.next();
            // Uncovered vertices are enlarged to size 10 and shrink back to 5 when removed from
            // their list.
            if (isUnsaturated(vertex)) {
                vertex.setSize(10);
                if (isSource(vertex)) {
                    sources.add(vertex);
                } else
                    sinks.add(vertex);
            }
        }
        System.out.println("sources");
        for (final Vertex vertex : sources) {
            System.out.println("vertex = " + vertex);
        }
        System.out.println("sinks");
        for (final Vertex vertex : sinks) {
            System.out.println("vertex = " + vertex);
        }
        stepDone();
        boolean foundaPath = true;
        while (foundaPath) {
            foundaPath = false;
            // The pass breaks after a success because removeSource changes the list being
            // iterated, and the next pass starts again from the first source. A source with no
            // path stays and is tried again in later passes.
            for (final Vertex vertex : sources) {
                System.out.println("trying to find alternating path starting at " + vertex);
                visited.clear();
                if (findAugmentingPathAt(vertex, false)) {
                    foundaPath = true;
                    System.out.println("found alternating path starting at " + vertex);
                    showPath(vertex, Color.red);
                    stepDone();
                    showPath(vertex, Color.black);
                    augmentPath(vertex);
                    removeSource(vertex);
                    stepDone();
                    break;
                }
            }
        }
    }

    private void removeSource(final Vertex vertex) {
        sources.remove(vertex);
        vertex.setSize(5);
    }

    private void removeSink(final Vertex vertex) {
      sinks.remove(vertex);
      vertex.setSize(5);
  }

    /**
     * Walks the ATTR_PATH chain from the source, flipping each edge, and clears the attribute on
     * each vertex it leaves. Example: b1-r1 matched, b2 and r2 free, path b2-r1-b1-r2: b2-r1 and
     * b1-r2 join the matching and r1-b1 leaves it, so its size goes from one to two. The inner
     * vertices stay covered, and the two ends become saturated through selectForMatching.
     */
    private void augmentPath(Vertex vertex) {
        System.out.println("augm. path vertex = " + vertex);
        Vertex next = nextVertex(vertex);
        while (next != null) {
            flipEdge(vertex, next);
            vertex.setAttribute(ATTR_PATH, null);
            vertex = next;
            next = nextVertex(vertex);
        }
    }

    private void showPath(Vertex vertex, final Color color) {
        System.out.println("augm. path vertex = " + vertex);
        Vertex next = nextVertex(vertex);
        while (next != null) {
            g.findEdge(vertex, next).setColor(color);
            vertex = next;
            next = nextVertex(vertex);
        }
    }

    private void flipEdge(final Vertex vertex, final Vertex next) {
        final Edge e = g.findEdge(vertex, next);
        if (e.getAttribute(ATTR_MATCHING).equals(VALUE_YES)) {
            removeFromMatching(e);
        } else {
            selectForMatching(e);
        }
    }

    /**
     * Returns null for a vertex without ATTR_PATH, which ends the walk at the sink, whose own
     * attribute is never set.
     */
    private Vertex nextVertex(final Vertex vertex) {
        final String attr = vertex.getAttribute(ATTR_PATH);
        System.out.println("attr = " + attr);
        if (attr == null) {
            return null;
        }
        return g.vertexForName(attr);
    }

    /**
     * nextshouldbe alternates with depth: false follows unmatched edges, true matched ones, so
     * from a source the path goes unmatched, matched, unmatched. Reaching an uncovered non-source
     * vertex ends the search and takes it off the sinks. visited keeps each vertex from being
     * entered twice for one source.
     */
    private boolean findAugmentingPathAt(final Vertex vertex, final boolean nextshouldbe) {
        System.out.println("vertex = " + vertex);
        System.out.println("nextshouldbe = " + nextshouldbe);
        System.out.println("isUnsaturated(vertex) = " + isUnsaturated(vertex));
        System.out.println("!isSource(vertex) = " + !isSource(vertex));
        if (isUnsaturated(vertex) && !isSource(vertex)) {
            removeSink(vertex);
            return true;
        }
        if (!visited.add(vertex)) {
            return false;
        }
        // The stack is empty on entry, as each caller has already popped its own vertex, so the
        // loop body runs once, for this vertex's edges.
        vertexStack.push(vertex);
        boolean saturated = nextshouldbe;
        while (!vertexStack.isEmpty()) {
            final Vertex current = vertexStack.pop();
            final Vector<Edge> edgeVector = g.outgoing(current);
            for (final Edge anEdgeVector : edgeVector) {

                System.out.println("edge = " + anEdgeVector);
                final String attribute = anEdgeVector.getAttribute(ATTR_MATCHING);
                System.out.println("attribute = " + attribute);
                // && binds tighter than ||, so this reads as a matched edge when saturated is set,
                // or an unmatched one when it is not.
                if (saturated && attribute.equals(VALUE_YES) || !saturated && attribute.equals(VALUE_NO)) {
                    // The link is set before recursing and removed on failure, so after success
                    // only the found path stays linked.
                    current.setAttribute(ATTR_PATH, anEdgeVector.otherVertex(current).name());
                    if (findAugmentingPathAt(anEdgeVector.otherVertex(current), !nextshouldbe)) {
                        return true;
                    }
                    current.setAttribute(ATTR_PATH, null);
                }
            }
        }
        return false;
    }

    /**
     * Takes, in edge order, every edge whose two ends are both still uncovered.
     */
    private void findGreedyMatching() {
        for (final Edge edge : g.edges()) {
            flash(edge, Color.red, 10);
            final Vertex v1 = edge.getVertex1();
            final Vertex v2 = edge.getVertex2();
            if (isUnsaturated(v1) && isUnsaturated(v2)) {
                selectForMatching(edge);
                stepDone();
            }
        }
    }

    private void selectForMatching(final Edge edge) {
        edge.setAttribute(ATTR_MATCHING, VALUE_YES);
        edge.setColor(Color.black);
        edge.setSize(2);
        edge.getVertex1().setAttribute(ATTR_SATURATED, VALUE_YES);
        edge.getVertex2().setAttribute(ATTR_SATURATED, VALUE_YES);
    }

    /**
     * Leaves the saturated marks of the two vertices unchanged.
     */
    private void removeFromMatching(final Edge edge) {
        edge.setAttribute(ATTR_MATCHING, VALUE_NO);
        edge.setColor(Color.black);
        edge.setSize(1);
    }
    
    protected void init()
    {
        super.init();
        vertexStack.clear();
        defaultColorize(g);
    }

    private boolean isUnsaturated(final Vertex vertex) {
        return vertex.getAttribute(ATTR_SATURATED).equals(VALUE_NO);
    }

}
