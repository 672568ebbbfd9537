/*
 * Animates shortest-path search. reset reinitialises the graph and distances and puts every vertex
 * into a MinVertexStack ordered by DistanceComparator. run pops vertices in that order and relaxes
 * edges only to vertices still in the queue. Each improvement records the edge in predecessors,
 * turns the replaced edge gray and calls queue.reorder so the new distance is taken into account.
 * The pseudo-code panel follows each step.
 */
package de.telnetec.api.examples;

import app.gui.AlgorithmComponent;

import de.telnetec.api.PseudoCode;
import de.telnetec.api.visage.DistanceAlgorithm;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.MinVertexStack;
import de.telnetec.api.visage.Vertex;

import java.awt.Color;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class Dijkstra extends DistanceAlgorithm
{
	private PseudoCode pseudoCode;

	final private static Color defaultColor = Color.gray;

	private final static String[][] pseudoCodeLines =
		{
			{"Q \u2190 Leere Min-Schlange"},
			{"F\u00fcr jeden Knoten v richte ein"},
			{"  Farbe(v) \u2190 grau"},
			{"  Distanz(v) \u2190 \u221e"},
			{"Farbe(s) \u2190 rot"},
			{"Distanz(s) \u2190 0"},
			{"F\u00fcr alle v aus V"},
			{"  F\u00fcge v in Q ein"},
			{"Solange wie Q nicht leer ist, wiederhole", "main"},
			{"  Nimm den kleinsten Knoten u aus der Min-Schlange"},
			{"  Farbe(u) \u2190 blau"},
			{"  F\u00fcr jedes v aus Q, das benachbart zu u ist, pr\u00fcfe", "inner"},
			{"    Wenn Distanz(v) > Distanz(u) + Gewicht(u,v), aktualisiere", "neighb"},
			{"      Farbe(v) \u2190 schwarz", "black"},
			{"      Distanz(v) \u2190 Distanz(u) + Gewicht(u,v)"},
			{"  Farbe(u) \u2190 schwarz", "black"},
			{"Fertig", "done"}};

	private MinVertexStack queue;

	/**
	 * Static, so all instances share one comparator; it orders the queue created in
	 * createComponents.
	 */
	private static final Comparator distanceComparator =
		new DistanceComparator();

	private HashMap predecessors;

	public Dijkstra()
	{
		predecessors = new HashMap();
	}

	@Override
	final public String getName()
	{
		return "Dijkstra";
	}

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
	public final Color getHighlightColor()
	{
		return defaultColor;
	}

	@Override
	public final Color getNormalColor()
	{
		return defaultColor;
	}

	@Override
	final public Color getBackgroundColor()
	{
		return Color.red;
	}

	@Override
	public final boolean isNegativeWeightAllowed()
	{
		return true;
	}

	@Override
	final protected void run()
	{
		while (!queue.isEmpty())
		{
			pseudoCode.select("main");
			pseudoCode.moveNext();
			Vertex u = (Vertex) queue.pop();

			u.setColorTimed(Color.blue, 500L);
			u.setColor(Color.blue);
			pseudoCode.moveNext();
			pause();

			Vector outgoing = g.getEdgesOf(u);
			for (int i = 0; i < outgoing.size(); i++)
			{
				Edge e = (Edge) outgoing.get(i);
				Vertex v = e.getOtherEnd(u);

				// Only vertices still queued are relaxed, so a vertex that has been popped keeps
				// its distance for the rest of the run.
				if (queue.contains(v))
				{
					e.setColorTimed(Color.blue, 250L);
					e.setColor(Color.blue);

					pseudoCode.select("inner");
					pseudoCode.select("neighb");

					Color edgeColor = defaultColor;
					// Example: u at 3 and an edge of weight 4 give 7, so a v at 10 drops to 7 and
					// the edge is drawn in pathColor.
					double neuDist = getDistance(u) + e.getWeight();
					if (getDistance(v) > neuDist)
					{
						edgeColor = pathColor;
						v.setColor(Color.black);

						Edge oldPred = (Edge) predecessors.get(v);
						if (oldPred != null)
							oldPred.setColor(defaultColor);

						predecessors.put(v, e);
						pseudoCode.moveNext();
						setDistance(v, neuDist);

						// Must follow setDistance, because the queue order depends on the distance
						// that just changed.
						queue.reorder();
						pseudoCode.moveNext();
					}
					pause();
					// After the pause the edge keeps pathColor if it improved v, and turns gray
					// otherwise.
					e.setColor(edgeColor);
				}
			}
			// The start vertex ends red and the others end black.
			Color c = u.isStart() ? Color.red : Color.black;
			u.setColor(c);
			pseudoCode.select("black");
		}
		pseudoCode.select("done");
	}

	private final static Color pathColor = new Color(161, 74, 9);

	@Override
	protected final AlgorithmComponent[] createComponents()
	{
		if (pseudoCode == null)
			pseudoCode = new PseudoCode(pseudoCodeLines, this);
		if (queue == null)
			queue = new MinVertexStack(distanceComparator);

		return new AlgorithmComponent[] { pseudoCode, queue };
	}

	@Override
	protected final void reset()
	{
		pseudoCode.select("main");
		queue.clear();
		predecessors.clear();

		initGraph(g);

		System.out.println("init Distances");
		// Distances are set after initGraph and before the vertices are added, so the queue is
		// built from the initial distances.
		initDistances();
		for (Iterator i = g.getVertices().iterator(); i.hasNext(); )
		{
			Vertex v = (Vertex) i.next();
            queue.add(v);
        }
	}
}
