/*
 * Animates an Euler tour of an undirected graph by joining trails of unused edges. runAlgorithm
 * resets every edge to unvisited, then walks from the start vertex along unvisited edges until
 * stuck, pushing each edge onto the visible edge stack. The replay pops edges one at a time and
 * numbers them in the "position" attribute. Whenever a reached vertex still has unvisited edges, a
 * further trail from it is walked onto the stack. Each trail gets its own colour from
 * DFS.colorForIndex, and describeAttribute turns the positions into labels. A popped edge that
 * does not touch the current vertex stops the run and is marked in red.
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

import de.telnetec.api.CindyObject;
import de.telnetec.api.visage.EdgeStack;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

public class EulerTour extends GraphAlgorithm {

	static {
		Logger.getLogger();
	}

	/**
	 * When set, the trail walk also pauses after each edge it adds, not only during the replay.
	 */
	private boolean stepThrough= false;
	/**
	 * Toggled by the show-labels option; the label text itself comes from describeAttribute.
	 */
	private boolean showLabels= true;  
	private final static Color highlightColor= Color.blue; // vertex flash color while extending the tour
	private final static Color tourColor= Color.green.darker(); // vertex color and edge color on start
	private static Color startColor= Color.red; // start vertex color
	private final static Color traversedColor= Color.white; // edge color for traversed edges
	private final static Color errorColor= Color.red; // edge/vertex color on error
	private final static Color labelColor= 	tourColor; // edge color after initialization

	private EdgeStack edgeStack;

	/**
	 * The vertex where the latest walk got stuck.
	 */
	private Vertex walkEnd;
	/**
	 * Trail counter passed to DFS.colorForIndex. It goes up at the start of each trail, so the
	 * first trail uses index 1.
	 */
	private int colorCount;
	/**
	 * Last position number handed out; the first traversed edge gets "1".
	 */
	private int tourCount;

	/**
	 * Edge attribute added through extraEdgeAttributes; it holds each edge's tour position.
	 */
	private static final String[] attributeNames= new String[] {"position"};

	@Override
	public final void styleNewElement(PGElement e) {
		super.styleNewElement(e);
		// Runs after the inherited styling, so the width of 5 is the one that takes effect.
		e.appearance.setLineWidth(5.0F);
	}
	
	@Override
	public final void colorElement(PGElement e) {
		super.colorElement(e);
		e.appearance.setPointSize(5.0);
	}
	
	private static OptionKey flashProperty = new PreferenceKey(7, 49, 10,
			58);

	private static OptionKey stepProperty = new PreferenceKey(7, 49, 11,
			236);

	private static OptionKey labelProperty = new PreferenceKey(7, 49, 12,
			239);

	private final static Extension[] noActions= new Extension[0];

	/**
	 * Inherited properties plus the flashing, step-through and label options, built once in the
	 * static block.
	 */
	private static Vector attributes;

	static {
		attributes= new Vector();
		attributes.addAll(properties);
		attributes.add(flashProperty);
		attributes.add(stepProperty);
		attributes.add(labelProperty);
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
			if (flash)
				return Boolean.TRUE;
			return Boolean.FALSE;
		case 236: // step through
			if (stepThrough)
				return Boolean.TRUE;
			return Boolean.FALSE;
		case 239: // show labels
			if (showLabels)
				return Boolean.TRUE;
			return Boolean.FALSE;
		default:
			return super.getProperty(pk, gt);
		}
	}

	@Override
	protected final String[] extraEdgeAttributes() {
		return attributeNames;
	}

	@Override
	public final String defaultAttributeValue(String name) {
		if (name.equals("position")) return "0";
		return super.defaultAttributeValue(name);
	}

	@Override
	protected final String describeAttribute(CindyObject cobj, String name) {
		if (name.equals("position")) {

			String attr="attribute(" +cobj.getName()+",\"position"+"\")";

			// Builds a script expression that gives an empty label while the position still equals
			// the default "0". Otherwise it shows the position only when the algorithm reports
			// eulertour.sequencelabel as set. For an edge named e1 the attribute part reads
			// attribute(e1,"position").
			String descr= "@{if("+attr+"==\""+defaultAttributeValue("position")+"\","+
				"\"\","+
				"if (inspect(curgraphalgorithm(),\"eulertour.sequencelabel\"),"+attr+","+
				"\"\"))}";

			return descr;
		} else {
			return null;
		}
	}

	@Override
	public final void setProperty(OptionKey op, BooleanValue val)
			throws PropertyException, OptionException {
		switch (op.getId()) {
		case 58: // flashing
			flash= val.getValue();
			return;
		case 236: // step through
			stepThrough= val.getValue();
			return;
		case 239:
			showLabels= val.getValue();
			return;
		}

		super.setProperty(op, val);
	}

	@Override
	public final Extension[] getExtensions() {
		return noActions;
	}

	@Override
	public final void initAlgorithm() {
		// initialize stack

		clearStatusBar();
		// edgeStack is created in createViewParts, which must run first.
		edgeStack.clear();
		kernel.reset();
		colorCount= 0;
		tourCount= 0;

		for (Iterator eIter= graph.getEdges().iterator();eIter.hasNext();) {
			Edge e= (Edge) eIter.next();
			e.setColor(labelColor);
			// Resets each tour number to the default, so describeAttribute shows no labels until
			// the run numbers the edges.
			e.setAttribute("position", defaultAttributeValue("position")+"");
		}

		for (Iterator viter= graph.getVertices().iterator(); viter.hasNext();) {
			Vertex v= (Vertex) viter.next();
			if (v.isStart()) {
				v.setFillStyle(7);
			} else {
				v.setFillStyle(5);
			}
		}
	}

	@Override
	protected final ViewPart[] createViewParts() {
		if (edgeStack == null)
			edgeStack = new EdgeStack();
		return new ViewPart[] { edgeStack };

	}

	@Override
	public final void runAlgorithm() {
		clearStatusBar();
		for (Iterator eIter = graph.getEdges().iterator(); eIter.hasNext();) {
			Edge e= (Edge) eIter.next();
			// Every edge must start as "nv", the only value findUnvisitedEdge treats as unused.
			e.setAttribute("visited", "nv");
			e.setColor(tourColor);
		}

		// An empty graph has nothing to walk, and getRandomVertex would have no vertex to give.
		if (graph.isEmpty()) {
			return;
		}

		if (getStartVertex()==null) {
			setStartFromVertex(graph.getRandomVertex());
		}
		updateVertexLabel(getStartVertex());

		// The replay continues from the vertex where the first trail ended.
		Vertex curVertex= walkEnd;
		Edge curEdge;

		while (!edgeStack.isEmpty()) {
			//	take the next edge from the stack, step to next vertex
			curEdge= edgeStack.popEdge();
			Vertex d;

			try {
				// opposite throws when the popped edge is not incident to curVertex, that is, when
				// it does not continue the tour from here. The error branch marks edge and vertex
				// red and ends the run.
				d= curEdge.opposite(curVertex);
			} catch (IllegalArgumentException e) {
				flashEdge(curEdge, errorColor, 600);
				curEdge.setColor(errorColor);
				curVertex.setColor(errorColor);
				step();
				return;
			} 
			curEdge.setColor(traversedColor);
			// Numbers edges in replay order: the first popped edge gets "1", the next "2", and so
			// on.
			curEdge.setAttribute("position", (++tourCount)+"");
			curVertex= d;
			step();

			// If the vertex just reached still has unvisited edges, a new trail starting there is
			// pushed before the replay continues.
			Edge nonvisitedEdge= findUnvisitedEdge(curVertex);
			if (nonvisitedEdge != null) {
				flashVertex(curVertex, highlightColor, 300);
				updateVertexLabel(curVertex);
			}
		}
		step();
	}

	// follows unvisited edges from the vertex, pushing them onto the stack in a new color
	private void updateVertexLabel(Vertex curVertex) {
		// Counting before the walk means every call uses up a colour index, even one that finds no
		// edge.
		colorCount++;
		Edge e= findUnvisitedEdge(curVertex);

		while (e != null) {
			edgeStack.push(e);
			curVertex= e.opposite(curVertex);
			// Marking the edge before the next search keeps the walk from reusing the edge it just
			// arrived on.
			e.setAttribute("visited","v");
			e.setColor(DFS.colorForIndex(colorCount));
			if (stepThrough) step();
			e= findUnvisitedEdge(curVertex);
		}
		// Records where the trail stopped; runAlgorithm starts the replay from this vertex.
		walkEnd= curVertex;
	}

	private Edge findUnvisitedEdge(Vertex curVertex) {
		Vector outgoing= graph.getIncidentEdges(curVertex);
		String s;
		Edge e=null;
		for (Iterator eIter= outgoing.iterator();eIter.hasNext();) {
			e= (Edge) eIter.next();
			s= e.getAttribute("visited");
			// Returns the first incident edge, in getIncidentEdges order, still marked "nv", or
			// null when all are used.
			if (s.equals("nv")) return e;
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
		return 1;
	}

	@Override
	public final Color getVertexColor() {
		return tourColor;
	}
	
	@Override
	public final Color getEdgeColor() {
		return labelColor;
	}
	
	@Override
	public final Color getStartColor() {
		return startColor;
	}

	@Override
	public final String getName() {
		return "EulerTour";
	}

}
