/*
 * Computes shortest distances from a start vertex with queue-based edge relaxation that allows
 * negative weights. reset gives every vertex distance 999999999 and the start vertex 0. run
 * dequeues a vertex, relaxes each of its edges, and queues any neighbour whose distance dropped,
 * so a vertex can be processed several times. predecessors keeps the edge that last improved each
 * vertex, drawn white as part of the path tree. pathLengths counts the edges on each such path and
 * ends the run once a count reaches the number of vertices.
 */
package de.telnetec.api.examples;

import app.gui.AlgorithmComponent;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.Vertex;
import de.telnetec.api.visage.VertexQueue;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class BellmanFord extends GraphAlgorithm
{
	private VertexQueue queue;
    /**
     * Maps each vertex to the edge that last lowered its distance. When an entry is replaced, the
     * old edge is turned back to the idle colour.
     */
    private HashMap predecessors = new HashMap();
    /** Number of edges on the current shortest path of each reached vertex. */
    private HashMap pathLengths = new HashMap();

    private final static Color updateColor = Color.red;
    private final static Color idleColor = Color.gray;
    private final static Color activeColor = Color.blue;

    @Override
    public final boolean isDirected()
    {
        return true;
    }

    @Override
    public final boolean isWeighted()
    {
        return true;
    }

    @Override
    final public Color getHighlightColor()
    {
        return idleColor;
    }

    @Override
    final public Color getNormalColor()
    {
        return Color.gray;
    }

    @Override
    public final void run()
    {
        // Both maps are emptied first so entries from an earlier run cannot affect predecessor
        // colouring or the length check.
        predecessors.clear();
        pathLengths.clear();
        if (g.vertexCount() == 0)
            return;
        if (getStartVertex() == null)
        {
            Vertex vertex = g.randomVertex();
            setStartVertex(vertex);
        }
        Vertex start = getStartVertex();
        // The start distance is forced to 0 here, even if reset ran while no start vertex was set.
        setDistance(start, 0.0D);
        pathLengths.put(start, Integer.valueOf(0));
        start.setColor(updateColor);
        queue.add(start);
        pause();
        while (!queue.isEmpty())
        {
            Vertex current = queue.poll();
            current.setColorTimed(activeColor, 500L);
            current.setColor(activeColor);
            Vector edges = g.getEdgesOf(current);
            for (int i = 0; i < edges.size(); i++)
            {
                Edge edge = (Edge)edges.get(i);
                edge.setColorTimed(activeColor, 500L);
                Vertex neighbor = edge.getOtherEnd(current);
                double edgeweight = edge.getWeight();
                // Example: current at distance 4 and an edge of weight -2 give dist 2, which wins
                // against a neighbour still at 999999999.
                double dist = edgeweight + getDistance(current);
                // If a cycle with negative total weight is reachable, this test keeps succeeding
                // until a path reaches as many edges as there are vertices; the run then stops.
                if (dist < getDistance(neighbor))
                {
                    setDistance(neighbor, dist);
                    Edge oldpred = (Edge)predecessors.get(neighbor);
                    if (oldpred != null)
                    {
                        oldpred.resetHighlight();
                        oldpred.setColor(idleColor);
                    }
                    predecessors.put(neighbor, edge);
                    edge.resetHighlight();
                    edge.setColor(Color.white);
                    neighbor.setColor(updateColor);
                    // The neighbour is queued again even if it was processed before, because its
                    // own edges may now give shorter distances.
                    queue.add(neighbor);
                    Integer curLen = (Integer)pathLengths.get(current);
                    // The start vertex holds 0, so a neighbour reached through a path of 2 edges
                    // gets 3; in a graph of 3 vertices that stops the run.
                    int len = (curLen == null ? 0 : curLen.intValue()) + 1;
                    pathLengths.put(neighbor, Integer.valueOf(len));
                    if (len >= g.vertexCount())
                    {
                        queue.clear();
                        return;
                    }
                }
                pause();
            }

            // The start vertex ends white and every other processed vertex ends gray.
            Color col = current.isStart() ? Color.white : idleColor;
            current.setColor(col);
        }

    }

    @Override
    protected final AlgorithmComponent[] createComponents()
    {
	    if (queue == null)
		queue = new VertexQueue();

	    return new AlgorithmComponent[] {queue};
    }

    @Override
    public final void reset()
    {
        queue.clear();
        resetColors();
        if (g.isEmpty())
            return;
		for (Iterator i = g.getVertices().iterator(); i.hasNext(); )
		{
			Vertex v = (Vertex) i.next();
            // Every vertex starts at 999999999, so the first relaxation into it always succeeds
            // unless the sum exceeds that value.
            setDistance(v, 999999999.0D);
        }

        Vertex start = getStartVertex();
        // The start distance is only set when a start exists; otherwise run sets it after picking
        // one.
        if (start != null)
            setDistance(getStartVertex(), 0.0D);


        initGraph(g);
    }

    @Override
    public final Color getBackgroundColor()
    {
        return Color.white;
    }

    @Override
    public final boolean isNegativeWeightAllowed()
    {
        return true;
    }

    @Override
    public final String getName()
    {
            return "bellmanFord";
    }
}
