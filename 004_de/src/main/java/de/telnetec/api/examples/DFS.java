/*
 * Animates a depth-first traversal of an undirected graph. A pseudocode view and a visible vertex
 * stack move in step with the graph colouring. createViewParts must run before initAlgorithm,
 * which resets both views and the base colours. runAlgorithm then marks every vertex unvisited,
 * picks or keeps the single start vertex, and repeatedly extends the search from the vertex popped
 * off the stack. Each tree edge and newly reached vertex takes a colour from colorForIndex, and
 * the colour index moves on whenever the search resumes forward after backtracking, so each branch
 * stands out.
 */
package de.telnetec.api.examples;

import app.export.BooleanValue;
import app.export.Extension;
import app.export.Logger;
import app.export.OptionException;
import app.export.OptionKey;
import app.export.PreferenceKey;
import app.export.PropertyException;
import app.export.ViewPart;

import de.telnetec.api.PseudoCode;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.VertexStack;
import de.telnetec.api.visage.Vertex;
import de.telnetec.geometry.GeometryFormatter;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

/**
 * dfs algorithm
 */
public class DFS extends GraphAlgorithm {
	private static final Logger debug= Logger.getLogger();

	/**
	 * Colour the newly painted tree edge flashes in; afterwards the edge keeps its branch colour.
	 */
	private final static Color edgeColor = Color.blue;
	private final static Color grayColor= Color.gray;
	/**
	 * Start-vertex colour returned by getStartColor.
	 */
	private static Color backgroundColor = Color.white;
	/**
	 * Seven base colours cycled by colorForIndex; its length decides where shading begins.
	 */
	private static Color[] palette = new Color[] {
			Color.red, Color.blue, Color.green, Color.cyan,
			Color.magenta, Color.orange, Color.yellow};

	/**
	 * Search stack that is also shown to the user; it is created lazily in createViewParts.
	 */
	private VertexStack stack;
	/**
	 * Each row is one pseudocode line, optionally followed by a label that jumpTo targets. The
	 * next and skip calls in runAlgorithm walk these rows in order, so adding or removing a row
	 * shifts every later highlight.
	 */
	private static String[][] pseudoCodeLines =
		{ { "s ← Empty Stack", "Init" }, { "if start is unset", "EnsureStart" },
				{ "  start = random Vertex" }, { "mark start as visited" },
				{ "push start onto s" }, { "finished = false" },
				{ "cur = start" }, { "while not finished", "loop" },
				{ "  for all edges e incident to cur" },
				{ "    if the other end of e is not visited", "unvis" },
				{ "      dest = other end of e" }, { "      mark e as visited" },
				{ "      mark dest as visited" }, { "      push dest onto s" },
				{ "      continue while loop" },
				{ "  if s is empty", "nonunvis" },
				{ "    finished = true" }, { "  else" },
				{ "    backtrack = pop s" },
				{ "    add arrow from cur to backtrack" },
				{ "    cur = backtrack" } };

	private static OptionKey flashProperty = new PreferenceKey(7, 49, 10, 58);

	/**
	 * Inherited properties plus the flashing option, built once per class in the static block and
	 * shared by all instances.
	 */
	private static Vector attributes;

	static {
		attributes= new Vector();
		attributes.addAll(properties);
		attributes.add(flashProperty);
	}

	@Override
	public final Vector getProperties() {
		return attributes;
	}

	@Override
	public final Object getProperty(OptionKey pk,
			GeometryFormatter gt)
			throws OptionException {
		switch (pk.getId()) {
		case 58: // flashing
			// Reports the inherited flash field, which runAlgorithm checks before flashing the
			// current vertex.
			if (flash)
				return Boolean.TRUE;
			return Boolean.FALSE;
		default:
			return super.getProperty(pk, gt);
		}
	}

	@Override
	public final void setProperty(OptionKey op, BooleanValue val)
			throws PropertyException, OptionException {
		switch (op.getId()) {
		case 58: // flashing
			flash= val.getValue();
			return;
		}

		super.setProperty(op, val);
	}

	private final static Extension[] noActions= new Extension[0];

	@Override
	public final Extension[] getExtensions() {
		return noActions;
	}

	private PseudoCode pseudoCodeView;

	@Override
	protected final ViewPart[] createViewParts() {
		// Views are created once and reused, so later calls return the same pseudocode view and
		// stack.
		if (pseudoCodeView==null) pseudoCodeView= new PseudoCode(pseudoCodeLines, this);
		if (stack == null)
			stack = new VertexStack();
		return new ViewPart[] { pseudoCodeView, stack };
		
	}

	@Override
	public final void initAlgorithm() {
		pseudoCodeView.jumpTo("Init");
		// Emptying the stack here means each run starts its search from a clean stack.
		stack.clear();
		applyColors(graph);
	}

	@Override
	public final void runAlgorithm() {
		// An empty graph has no vertex for getRandomVertex to return, so the run ends before
		// touching the start vertex.
		if (graph.getVertexCount() == 0)
			return;

		// mark all vertices as not visited
		for (Iterator vi = graph.getVertices().iterator(); vi.hasNext();) {
			Vertex cv = (Vertex) vi.next();
			// updateVertexLabel compares against exactly "nv", so every vertex needs this value
			// before the search begins.
			cv.setAttribute("visited", "nv");
		}

		pseudoCodeView.jumpTo("EnsureStart");
		// With no start chosen, the highlight moves onto the random-vertex line; otherwise skip(1)
		// passes over it.
		if (getStartVertex()==null) {
			pseudoCodeView.next();
			setStartFromVertex(graph.getRandomVertex());
		} else {
			pseudoCodeView.skip(1);
		}
		Vertex startvertex = getStartVertex();
		startvertex.setAttribute("visited", "v");
		pseudoCodeView.next();
		stack.push(startvertex);
		step();
	
		// Index passed to colorForIndex; it only grows, once each time the search goes forward
		// again after a backtrack.
		int colorCount = 0;

		boolean backtracking = false;
		// The start is popped straight back off, so the loop begins with an empty stack and
		// current set to the start.
		Vertex current = stack.pop();
		pseudoCodeView.next();
		while (current != null) {
			pseudoCodeView.jumpTo("loop");
			if (flash) flashVertex(current, Color.blue, 500);
			Edge nonvisitedEdge;
			Vertex dest;

			// look for an incident edge leading to an unvisited vertex
			nonvisitedEdge= updateVertexLabel(current);

			// Example: on a path a-b-c started at a, a finds its edge to b, pushes a and then b,
			// and the next pop makes b current.
			if (nonvisitedEdge != null) {
//				found unvisited edge
				if (backtracking) {
					backtracking = false;
					colorCount++;
				}
				pseudoCodeView.jumpTo("unvis");
		        dest = nonvisitedEdge.opposite(current);

		        // keep the current vertex on the stack for later backtracking
		        stack.push(current);
		        pseudoCodeView.next();

				// paint edge
				nonvisitedEdge.setColor(colorForIndex(colorCount));
				flashEdge(nonvisitedEdge, edgeColor, 400);
				pseudoCodeView.next();
				
		        dest.setAttribute("visited", "v");
				dest.setColor(colorForIndex(colorCount));
				pseudoCodeView.next();
				
				// push the next vertex
				stack.push(dest);
				
				pseudoCodeView.next();
			} else {
				// backtrack
				pseudoCodeView.jumpTo("nonunvis");
				// No unvisited neighbour and nothing left to return to, so the traversal is
				// complete.
				if (stack.isEmpty()) {
					pseudoCodeView.next();
					return;
				}
				
				pseudoCodeView.skip(3);
				
				dest= stack.peekLast();
				// Draws the backtrack arrow from the exhausted vertex to the vertex given by
				// peekLast, in the current branch colour.
				addArrow(current, dest, colorForIndex(colorCount));
				pseudoCodeView.next();
				
				// This flag makes the next forward step bump colorCount, so the new branch gets a
				// new colour.
				backtracking= true;
				
				pseudoCodeView.next();
			}
			// An empty stack turns current into null, which ends the while loop.
			if (stack.isEmpty()) {
				current= null;
			} else
				current= stack.pop();
			step();
		}
	}

	/**
	 * Returns the palette color for the index; beyond the palette the
	 * colors are shaded darker or brighter.
	 */
	public static Color colorForIndex(int index) {
		// Example with seven palette colours: index 9 gives offset 1 and palette[2] darkened once.
		// Index 16 gives offset 2 and palette[2] brightened once. Index 23 gives offset 3 and
		// palette[2] darkened twice.
		int offset= index / palette.length;
		if (offset == 0) return palette[index];

		// calculate new color by shading...
		Color retval= palette[index % palette.length];
		// Odd offsets darken and even offsets brighten, each (offset+1)/2 times, so later rounds
		// alternate and grow stronger.
		for (int i=0; i<(offset+1)/2;i++) {
			if (offset %2 == 1) {
				retval = retval.darker();
			} else {
				retval = retval.brighter();
			}
		}
		return retval;
	}

	// returns an incident edge whose other end is not visited, or null
	private Edge updateVertexLabel(Vertex current) {
		Vector outgoing;
		// One next for the for line and then one per examined edge, so the highlight tracks how
		// many edges were scanned.
		pseudoCodeView.next();
		outgoing= graph.getIncidentEdges(current);

		Vertex temp;
		for (Iterator outgoingTour= outgoing.iterator(); outgoingTour
				.hasNext();) {
			pseudoCodeView.next();
			Edge curedge= (Edge) outgoingTour.next();
			temp= curedge.opposite(current);
			// Returns the first incident edge, in getIncidentEdges order, whose far end is still
			// "nv", so that order decides which branch is explored first.
			if (temp.getAttribute("visited").equals("nv")) 
				return curedge;
		}
		return null;
	}

	@Override
	public final boolean supportsUndirected() {
		return true;
	}

	@Override
	public final boolean supportsDirected() {
		return false;
	}
	
	@Override
	public final int getStartVertexCount() {
		// Exactly one start vertex; runAlgorithm fills it with a random vertex when none is set.
		return 1;
	}

	@Override
	public final Color getVertexColor() {
		return grayColor;
	}
	
	@Override
	public final Color getEdgeColor() {
		return grayColor;
	}
	
	@Override
	public final Color getStartColor() {
		return backgroundColor;
	}

	@Override
	public final String getName() {
		return "DFS";
	}

}
