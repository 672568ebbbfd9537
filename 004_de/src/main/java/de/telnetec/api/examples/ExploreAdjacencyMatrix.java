/*
 * Shows a graph together with its adjacency matrix and does no stepping or computation.
 * runAlgorithm is empty, and initAlgorithm only binds the matrix view to the current graph and
 * applies colours. The directed flag, set by the constructor and changeable through the 'c'
 * option, decides whether directed or undirected graphs are supported and is passed on to the
 * matrix. The '@' option shows or hides the matrix.
 */
package de.telnetec.api.examples;

import app.export.BooleanValue;
import app.export.Extension;
import app.export.OptionException;
import app.export.OptionKey;
import app.export.PreferenceKey;
import app.export.PropertyException;
import app.export.ViewPart;

import de.telnetec.api.visage.AdjacencyMatrix;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.GeometryFormatter;

import java.awt.Color;
import java.util.Vector;

/**
 *  Explore Adjacency Matrix Algorithm
 */
public class ExploreAdjacencyMatrix extends GraphAlgorithm {

	/**
	 * Single matrix view, created by whichever of createViewParts and initAlgorithm runs first.
	 * The option methods use it without a null check, so one of those two must have run.
	 */
	private AdjacencyMatrix matrix;

	private static OptionKey matrixProperty = new PreferenceKey(7, 49, 12,
			'@');

	private static OptionKey directedProperty= new PreferenceKey(7, 49, 12,
	'c');

	/**
	 * attributes lists the inherited options plus matrix visibility; extendedAttributes adds the
	 * directed option as well.
	 */
	private static Vector attributes;
	private static Vector extendedAttributes;
	
	static {
		attributes= new Vector();
		attributes.addAll(properties);
		attributes.add(matrixProperty);

		extendedAttributes= new Vector();
		extendedAttributes.addAll(attributes);
		extendedAttributes.add(directedProperty);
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
		case '@':
			return (matrix.isVisible() ? Boolean.TRUE : Boolean.FALSE);
		case 'c':
			return (directed ? Boolean.TRUE : Boolean.FALSE);
		default:
			return super.getProperty(pk, gt);
		}
	}

	@Override
	public final void setProperty(OptionKey op, BooleanValue val)
			throws PropertyException, OptionException {
		switch (op.getId()) {
		case '@':
			matrix
					.setVisible(((Boolean) val.getValue())
							.booleanValue());
			return;
		case 'c':
			directed= ((Boolean) val.getValue()).booleanValue();
			matrix.setDirected(directed);
			return;
		}

		super.setProperty(op, val);
	}

	private final static Extension[] noActions= new Extension[0];

	@Override
	public final Extension[] getExtensions() {
		return noActions;
	}

	private boolean directed= false;

	/**
	 * Defaults to undirected mode.
	 */
	public ExploreAdjacencyMatrix() {
		this(false);
	}

	public ExploreAdjacencyMatrix(boolean directed) {
		this.directed = directed;
	}

	@Override
	public final boolean supportsUndirected() {
		// Exactly one of supportsUndirected and supportsDirected is true, following directed.
		if (directed) return false;
		return true;
	}

	@Override
	public final boolean supportsDirected() {
		return directed;
	}

	@Override
	public final int getStartVertexCount() {
		return 0;
	}

	@Override
	protected final boolean isStepEnabled() {
		return false;
	}

	@Override
	public final Color getVertexColor() {
		return Color.green;
	}

	@Override
	public final Color getEdgeColor() {
		return Color.blue;
	}

	@Override
	public final String getName() {
		// For example, the default constructor gives "ExploreAdjMatrix(false)".
		return "ExploreAdjMatrix(" + directed + ")";
	}

	@Override
	protected final void runAlgorithm() {
	}

	@Override
	protected final void initAlgorithm() {
		// A new matrix starts shown; an existing one keeps the visibility the user chose.
		boolean matrixShown= true;
		if (matrix != null) {
			matrixShown= matrix.isVisible();
		} else {
			matrix = new AdjacencyMatrix(graph);
		}
		// Rebinding here picks up a graph that was replaced after the matrix was created.
		matrix.setGraph(graph);
		matrix.setVisible(matrixShown);
		matrix.setDirected(directed);
		applyColors(graph);
	}

	@Override
	protected final ViewPart[] createViewParts() {
		if (matrix == null)
			matrix = new AdjacencyMatrix(graph);
		return new ViewPart[] { matrix };
	}

}
