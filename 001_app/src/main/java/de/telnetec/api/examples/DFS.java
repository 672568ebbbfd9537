/*
 * Animates depth-first search with an explicit vertex stack and a pseudo-code panel. run marks all
 * vertices "nv", marks the start visited, and repeatedly works on the vertex cur. If cur has an
 * edge to an unvisited vertex, cur is pushed back, then the new vertex is pushed, and both the
 * edge and the vertex get the current branch colour. Otherwise an arrow is drawn back to the
 * vertex below, and a flag makes the next forward step switch to the next palette colour. The run
 * ends when cur has no unvisited neighbour and the stack is empty.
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
import de.telnetec.api.visage.VertexStack;
import de.telnetec.geometry.Element;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

public class DFS extends AbstractGraphAlgorithm
{
	private final static Log logger = Log.getInstance();

	private static final Color edgeColor = Color.blue, visitedColor = Color.gray;
	private static Color backgroundColor = Color.white;

	/**
	 * Seven base colours; colorForIndex cycles through them and darkens or brightens each further
	 * pass. BFS also uses it for its edge colours.
	 */
	private static Color[] colorPalette =
		new Color[] {
			Color.red,
			Color.blue,
			Color.green,
			Color.cyan,
			Color.magenta,
			Color.orange,
			Color.yellow };

	private VertexStack stack;
	// v.userAttribute "visited": "v" oder "nv"

	private static String[][] pseudoCodeLines =
		{
			{ "s \u2190 Empty Stack", "Init" },
			{ "if start is unset", "EnsureStart" },
			{ "  start = random Vertex" },
			{ "mark start as visited" },
			{ "push start onto s" },
			{ "finished = false" },
			{ "cur = start" },
			{ "while not finished", "loop" },
			{ "  for all edges e incident to cur" },
			{ "    if the other end of e is not visited", "unvis" },
			{ "      dest = other end of e" },
			{ "      mark e as visited" },
			{ "      mark dest as visited" },
			{ "      push dest onto s" },
			{ "      continue while loop" },
			{ "  if s is empty", "nonunvis" },
			{ "    finished = true" },
			{ "  else" },
			{ "    backtrack = pop s" },
			{ "    add arrow from cur to backtrack" },
			{ "    cur = backtrack" }};

	private static Property flashKey = new BasicProperty(7,
			49,
			10,
			58);

    private static Vector properties = new Vector();
    static {
        properties.addAll(AbstractGraphAlgorithm.defaultProperties);
        properties.add(flashKey);
    }
    @Override
    public final Vector getProperties() {
        return properties;
    }
    @Override
    public final Object getPropertyValue(Property property, Element m) 
        throws PropertyException {
        switch (property.getId()) {
            case 58:
                // The flag read and set here decides whether run flashes each vertex it is about
                // to examine.
                return flash ? Boolean.TRUE : Boolean.FALSE;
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
            case 58:
                flash = value.booleanValue();
                break;
            default:
                super.setPropertyValue(property, value);
                break;
        }
    }

    private static final AlgorithmOption[] emptyOptions = new AlgorithmOption[0];
    @Override
    public final AlgorithmOption[] getOptions() {
        return emptyOptions;
    }

	private PseudoCode pseudoCode;
	@Override
	protected final AlgorithmComponent[] createComponents()
	{
		if (pseudoCode == null)
			pseudoCode = new PseudoCode(pseudoCodeLines, this);
		if (stack == null)
			stack = new VertexStack();
		return new AlgorithmComponent[] { pseudoCode, stack };
	}

	/**
	 * Neustart des Algorithmus
	 */
	@Override
	final public void reset()
	{
		// pseudoCode and stack come from createComponents, so reset must follow it.
		pseudoCode.select("Init");
		stack.clear();
		initGraph(g);
	}

	/**
	 * Algorithmus ausfuehren, bis er stehenbleibt.
	 */
	@Override
	final public void run()
	{
		if (g.vertexCount() == 0)
			return;

		for (Object o : g.getVertices())
		{
			Vertex v = (Vertex) o;
			v.setUserAttribute("visited", "nv");
		}

		pseudoCode.select("EnsureStart");
		if (getStartVertex() == null)
		{
			pseudoCode.moveNext();

			setStartVertex(g.randomVertex());
		}
		else
		{
			// advance(2) skips the two rows of the "start is unset" branch when a start vertex
			// already exists.
			pseudoCode.advance(2);
		}
		Vertex startvertex = getStartVertex();
		startvertex.setUserAttribute("visited", "v");

		new StringBuilder("startvertex: ").append(startvertex).toString();

		pseudoCode.moveNext();
		stack.add(startvertex);

		pause();

		Vertex cur;
		
		int colorIndex = 0;
		boolean backtrackingFlag = false;

		// Vertex cur: erstes Element von stack:
		cur = stack.pop();
		pseudoCode.moveNext();

		while (cur != null)
		{
			pseudoCode.select("loop");
			new StringBuilder("now looking at ").append(cur).toString();
			new StringBuilder("Stack: ").append(stack).toString();

			if (flash)
				flashVertex(cur, Color.blue, 500L);

			// cur: erster nicht besuchter ausgehender Pfeil:
			Edge nonVisitedEdge = findUnvisitedEdge(cur);

			if (nonVisitedEdge != null)
			{
				new StringBuilder("found nonvisited edge ").append(nonVisitedEdge).toString();
				// Example: after backtracking from a branch drawn with index 0 (red), the next
				// forward edge switches to index 1 (blue).
				if (backtrackingFlag)
				{
					backtrackingFlag = false;
					colorIndex++;
					new StringBuilder("now using color #").append(colorIndex).toString();
				}

				pseudoCode.select("unvis");

				// nicht besuchten Pfeil uebersetzen:
				Vertex other = nonVisitedEdge.getOtherEnd(cur);
				// cur is pushed back beneath the new vertex, so backtracking returns to it once
				// the new vertex has no unvisited neighbours.
				stack.add(cur);
				pseudoCode.moveNext();

				nonVisitedEdge.setColor(
					colorForIndex(colorIndex));
				
				flashEdge(nonVisitedEdge, edgeColor, 400L);
				pseudoCode.moveNext();
				
				other.setUserAttribute("visited", "v");
				other.setColor(colorForIndex(colorIndex));
				pseudoCode.moveNext();
				
				stack.add(other);
				pseudoCode.moveNext();
			}
			else
			{
				pseudoCode.select("nonunvis");
				if (stack.isEmpty())
				{
					pseudoCode.moveNext();
					break;
				}
				
				pseudoCode.advance(3);
				// peek leaves the vertex on the stack; the pop below then makes it cur.
				Vertex other = stack.peek();
				
				addArrow(cur, other, colorForIndex(colorIndex));
				pseudoCode.moveNext();
				
				backtrackingFlag = true;
				pseudoCode.moveNext();
			}
			// A null cur ends the loop when the stack has run empty.
			cur = !stack.isEmpty() ? stack.pop() : null;
			pause();
		}
	}

	public static Color colorForIndex(int index)
	{
		// Example with seven colours: index 3 returns cyan directly. Index 9 gives repeat 1 and
		// base green, darkened once. Index 16 gives repeat 2, green brightened once. Index 23
		// gives repeat 3, green darkened twice.
		int repeat = index / colorPalette.length;
		if (repeat == 0)
			return colorPalette[index];

		Color col = colorPalette[index % colorPalette.length];

		for (int i = 0; i < (repeat + 1) / 2; i++)
		{
			if (repeat % 2 == 1)
				col = col.darker();
			else
				col = col.brighter();
		}
		return col;
	}
	private Edge findUnvisitedEdge(Vertex v)
	{
		// Advances the panel to the "for all edges" row, then one row per edge examined.
		pseudoCode.moveNext();
		Vector outgoing = g.getEdgesOf(v);
		new StringBuilder("outgoing: ").append(outgoing).toString();
		for (Iterator i = outgoing.iterator(); i.hasNext();)
		{
			Edge e = (Edge) i.next();
			pseudoCode.moveNext();
	
			Vertex end = e.getOtherEnd(v);
			// The first unvisited end in getEdgesOf order wins, so that vector's order decides the
			// traversal order.
			if (end.getUserAttribute("visited").equals("nv"))
				return e;
		}
		return null;
	}

	@Override
	public final boolean isDirected() { return true; }
	@Override
	public final boolean isWeighted() { return false; }
	@Override
	public final int getDimension() { return 1; }


	@Override
	public final Color getHighlightColor()
	{
		return visitedColor;
	}

	@Override
	public final Color getNormalColor()
	{
		return visitedColor;
	}
	
	@Override
	public final Color getBackgroundColor()
    {
        return backgroundColor;
    }

	
	@Override
	public final String getName()
	{
		return "DFS";
	}
}
