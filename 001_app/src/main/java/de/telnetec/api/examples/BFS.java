/*
 * Animates breadth-first search on the current graph and steps a pseudo-code panel alongside each
 * action. createComponents builds the pseudo-code view and the vertex queue once. reset clears the
 * queue, keeps the panel's visibility, reselects "Init" and reinitialises the graph. run marks
 * every vertex "nv" in its "vis" attribute, enqueues the start vertex and then drains the queue in
 * FIFO order, giving each newly reached vertex its parent's distance plus one. The pause() calls
 * split the run into visible steps.
 */
package de.telnetec.api.examples;

import app.gui.AlgorithmComponent;
import app.gui.AlgorithmOption;
import app.gui.BasicProperty;
import app.gui.InvalidValueException;
import app.gui.Log;
import app.gui.Property;
import app.gui.PropertyException;
import app.gui.PropertyValue;

import de.telnetec.api.PseudoCode;
import de.telnetec.api.visage.AbstractGraphAlgorithm;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.Vertex;
import de.telnetec.api.visage.VertexQueue;
import de.telnetec.geometry.Element;

import java.awt.Color;
import java.util.Vector;

public class BFS extends GraphAlgorithm
{
	private static final Log logger = Log.getInstance();

	private VertexQueue queue;

	/**
	 * Each row is one displayed line, and an optional second entry is a label that select() jumps
	 * to. moveNext() steps to the next row, so the row order must match the order of moveNext
	 * calls in run.
	 */
	private final static String[][] pseudoCodeLines = 
	{
		{"Q \u2190 Leere Schlange", "Init"},
		{"F\u00fcr jeden Knoten v richte ein"},
		{"  Farbe(v) \u2190 grau"},
		{"  Distanz(v) \u2190 \u221e"},
		{"Farbe(s) \u2190 wei\u00df"},
		{"Distanz(s) \u2190 0"},
		{"H\u00e4nge s an Q hinten an", "PushStart"},
		{"Solange wie Q nicht leer ist, wiederhole", "Loop"},
		{"  Nimm den ersten Knoten u aus der Schlange"},
		{"  Farbe(u) \u2190 blau"},
		{"  F\u00fcr jedes v, das benachbart zu u ist, pr\u00fcfe", "Check"},
		{"    Wenn Farbe(v) = grau, aktualisiere"},
		{"      Farbe(v) \u2190 rot"},
		{"      Distanz(v) \u2190 Distanz(u) + 1"},
		{"      H\u00e4nge v an Q hinten an"},
		{"  Farbe(u) \u2190 schwarz", "Schwarz"}
	};
	
	private PseudoCode pseudoCode;

    private static final AlgorithmOption[] emptyOptions = new AlgorithmOption[0];
    /**
     * Added after the default properties; the id 63 handled in getPropertyValue and
     * setPropertyValue reads and sets the pseudo-code panel's visibility.
     */
    private static Property stepKey = new BasicProperty(7, 49, 11, 63);
    /**
     * Static, so every BFS instance shares one list, filled once by the static block below.
     */
    private static Vector properties = new Vector();
    static {
        properties.addAll(AbstractGraphAlgorithm.defaultProperties);
        properties.add(stepKey);
    }
    @Override
    public final Vector getProperties() {
        return properties;
    }
    @Override
    public final Object getPropertyValue(Property property, Element m) 
        throws PropertyException {
        switch (property.getId()) {
            case 63:
                // Needs createComponents to have run first, because that is where pseudoCode is
                // created.
                return pseudoCode.isVisible() ? Boolean.TRUE : Boolean.FALSE;
            default:
                return super.getPropertyValue(property, m);
        }
    }
    @Override
    public final void setPropertyValue(Property property, PropertyValue value) 
        throws InvalidValueException, PropertyException 
    {
        switch (property.getId())
        {
            case 63:
                pseudoCode.setVisible(value.booleanValue());
                break;
            default:
                super.setPropertyValue(property, value);
                break;
        }
    }
    @Override
    public final AlgorithmOption[] getOptions() {
        return emptyOptions;
    }	

    @Override
    final public Color getNormalColor()
    {
        return Color.gray;
    }

    @Override
    final public Color getHighlightColor()
    {
        return Color.gray;
    }

    @Override
    final public Color getBackgroundColor()
    {
        return Color.white;
    }

    @Override
    final public String getName()
    {
        return "BFS";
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
	protected final AlgorithmComponent[] createComponents()
	{
		if (pseudoCode == null)
			pseudoCode = new PseudoCode(pseudoCodeLines, this);
		if (queue == null)
			queue = new VertexQueue();

		return new AlgorithmComponent[] {pseudoCode, queue};
	}

	@Override
	final public void reset()
	{
		// The queue comes from createComponents, so this must not run before it.
		queue.clear();
		// If the panel does not exist yet, showpc is true; otherwise its current visibility is
		// kept, so a reset never toggles it.
		boolean showpc = pseudoCode == null || pseudoCode.isVisible();
		if (pseudoCode != null) {
			pseudoCode.setVisible(showpc);
			pseudoCode.select("Init");
		}
		initGraph(g);
        refreshView();
	}

	@Override
	public final void run()
	{
		// An empty graph ends the run before any start vertex is chosen.
		if (g.vertexCount() == 0)
			return;
		for (Object o : g.getVertices())
		{
			Vertex v = (Vertex) o;
			v.setUserAttribute("vis", "nv");
		}
		
		// Only a randomly chosen start gets distance 0 here; a start chosen beforehand keeps the
		// distance it already has.
		if (getStartVertex() == null)
		{
			setStartVertex(g.randomVertex());
			setDistance(getStartVertex(), 0.0);
		}
		Vertex startvertex = getStartVertex();
		// The start is marked visited before it is queued, so no edge leading back to it can queue
		// it again.
		startvertex.setUserAttribute("vis", "v");

		new StringBuilder("startvertex: ").append(startvertex).toString();

		pseudoCode.select("PushStart");
		queue.add(startvertex);

		pause();

		while (!queue.isEmpty())
		{
			pseudoCode.select("Loop");
			Vertex v = queue.poll();
			// These moveNext calls walk through the "take the first vertex" and "colour blue"
			// rows.
			pseudoCode.moveNext();

			v.setColorTimed(Color.blue, 500L);
			v.setColor(Color.blue);
			pseudoCode.moveNext();
			pause();

			Vector outgoing = g.getEdgesOf(v);
			for (int i = 0; i < outgoing.size(); i++)
			{
				Edge e = (Edge) outgoing.get(i);
				Vertex w = e.getOtherEnd(v);

				// v -> w
				pseudoCode.select("Check");
				// When linestep is set, each neighbour flashes while its edge is checked.
				if (linestep)
					w.setColorTimed(Color.blue, 500L);
				pseudoCode.moveNext();
				// Only "nv" neighbours are taken, and they are marked "v" before being dequeued,
				// so each vertex enters the queue at most once. Example: u at distance 2 reaching
				// w gives nd = 3, and colorForIndex(3) colours the edge cyan.
				if (w.getUserAttribute("vis").equals("nv"))
				{
					w.setColorTimed(Color.red, 500L);
					w.setColor(Color.red);
					
					double nd = getDistance(v) + 1.0;
					e.setColor(DFS.colorForIndex((int)nd));
					pseudoCode.moveNext();
					w.setUserAttribute("vis", "v");					

					setDistance(w, nd);
					pseudoCode.moveNext();

					queue.add(w);
					pseudoCode.moveNext();

					pause();
				}
			}
			// The start vertex ends white instead of black, which keeps it distinguishable from
			// the other finished vertices.
			Color c = v.isStart() ? Color.white : Color.black;
			v.setColor(c);
			pseudoCode.select("Schwarz");
		}
	}
}
