/*
 * Shows the graph together with its adjacency matrix, which is handed to the framework as the only
 * control. Nothing runs step by step: runAlgorithm is empty and stepping is disabled. The matrix
 * is made by getControls or init, whichever runs first, and init binds it to the current graph.
 * The directed flag decides both which edge kind may be drawn and how the matrix treats edges.
 */
package de.telnetec.api.examples;

import de.telnetec.api.visage.AdjacencyMatrix;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.controls.AlgorithmControl;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BoundProperty;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

import java.awt.Color;
import java.util.Vector;

@Applet
@Application
public class ExploreAdjacencyMatrix extends GraphAlgorithm {

	/**
	 * Created once and reused, so its showing state survives re-initialisation.
	 */
	private AdjacencyMatrix matrix;
	/**
	 * Ids 64 and 99 are the cases handled in getValue and setValue.
	 */
	private static Property showingOption = new BoundProperty(7, 49, 12, 64);
	private static Property directedOption = new BoundProperty(7, 49, 12, 99);
	private static Vector options;
	private static Vector extendedOptions;
	private static final Inspectable[] noProperties = new Inspectable[0];
	static {
		options = new Vector();
		options.addAll(defaultInspectors);
		options.add(showingOption);
		extendedOptions = new Vector();
		extendedOptions.addAll(options);
		extendedOptions.add(directedOption);		
	}
	private boolean directed;	
	
	@Override
	public final Vector<Property> getAttributes() {
			return options;		
	}

	@Override
	public final Object getValue(Property p, GeometryContext g)
			throws PropertyException {
		switch (p.getId()) {
		case 64:
			return matrix.isShowing();
		case 99:
			return directed ? Boolean.TRUE : Boolean.FALSE;
		}
		return super.getValue(p, g);
	}

	@Override
	public final void setValue(Property p, AttributeValue v)
			throws PropertyException {
		switch (p.getId()) {
		case 64:
			matrix.setShowing(v.booleanValue());
			return;
		case 99:
			directed = v.booleanValue();
			// The field and the matrix must agree, because modeDirectedEdges and intlKey read the
			// field.
			matrix.setDirected(directed);
			return;
		}
		super.setValue(p, v);
	}
	
	@Override
	public final Inspectable[] getChildren() {
		return noProperties;
	}
		
	public ExploreAdjacencyMatrix() {
		// The no-argument form is undirected.
		this(false);
	}
	

	public ExploreAdjacencyMatrix(boolean directed) {
		this.directed = directed;
	}
	
	@Override
	public boolean modeUndirectedEdges() {
		// Exactly one edge mode is on at a time.
		return !directed;
	}

	@Override
	public boolean modeDirectedEdges() {
		return directed;
	}

	@Override
	public int modeSpecialVertices() {
		return 0;
	}

	@Override
	protected final boolean isStepEnabled() {
		return false;
	}

	@Override
	public Color getDefaultVertexColor() {
		return Color.green;
	}

	@Override
	public Color getDefaultEdgeColor() {
		return Color.blue;
	}

	@Override
	public String intlKey() {
		// For example, "ExploreAdjMatrix(false)" for the undirected form.
		return "ExploreAdjMatrix(" + directed + ")";
	}

	@Override
	protected void runAlgorithm() {
	}

	@Override
	protected void init() {
		// Keeps the current showing state across re-initialisation, and starts shown if there is
		// no matrix yet; the matrix is then created here.
		if (matrix == null)
			matrix = new AdjacencyMatrix(g);
		// Rebinds the matrix on every init, since g may differ from the graph it was built with.
		matrix.setGraph(g);
		matrix.setDirected(directed);
		defaultColorize(g);
	}

	@Override
	protected final AlgorithmControl[] getControls() {
		if (matrix == null) {
			matrix = new AdjacencyMatrix(g);
		}
		return new AlgorithmControl[] { matrix };
	}
}
