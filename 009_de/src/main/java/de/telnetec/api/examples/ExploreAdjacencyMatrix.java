/*
 * Shows the graph as an AdjacencyMatrix control and lets the inspector toggle the matrix's
 * visibility and a symmetric mode. execute does nothing, so all the work is in prepareRun, which
 * rebinds the matrix to the current graph.
 */
package de.telnetec.api.examples;

import de.telnetec.api.AdjacencyMatrix;
import de.telnetec.api.GraphAlgorithm;
import de.telnetec.controls.Positioned;
import de.telnetec.geometry.EvaluationContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.AttributeNode;
import de.telnetec.inspector.IntProperty;
import de.telnetec.inspector.PropertyValue;

import java.awt.Color;
import java.util.Vector;

public class ExploreAdjacencyMatrix extends GraphAlgorithm {

	private AdjacencyMatrix matrix;

	/**
	 * When true, hasEdges returns false, hasDirectedEdges returns true, and the matrix is put in
	 * delete mode.
	 */
	private boolean symmetric;

	public static final Attribute matrixFlagAttr = new IntProperty(7, 0,
			12, 64);

	public static final Attribute symmetricAttr = new IntProperty(7, 0,
			12, 99);

	protected static Vector inspectorAttributes = new Vector();

	static {
		inspectorAttributes.addAll(GraphAlgorithm.commonAttributes);
		inspectorAttributes.add(matrixFlagAttr);
	}

	protected static Vector extendedAttributes = new Vector();

	static {
		// Static blocks run in source order, so this copy sees the already filled
		// inspectorAttributes and extends it with symmetricAttr.
		extendedAttributes.addAll(inspectorAttributes);
		extendedAttributes.add(symmetricAttr);
	}

	public Vector getChildren() {
		return inspectorAttributes;
	}

	public Object evaluate(Attribute a, EvaluationContext wantThis)
			throws AttributeException {
		switch (a.getId()) {
		case 64:
			// This dereferences matrix, so createControls or prepareRun must have created it
			// first.
			return PGElement.boxBoolean(matrix.isVisible());
		case 99:
			return PGElement.boxBoolean(symmetric);
		default:
			return super.evaluate(a, wantThis);
		}
	}

	public void visit(Attribute a, PropertyValue val)
			throws AttributeException2, AttributeException {
		switch (a.getId()) {
		case 64:
			matrix.setVisible(val.getBoolean());

			break;
		case 99:
			symmetric = val.getBoolean();
			matrix.setDeleteMode(symmetric);
			break;
		default:
			super.visit(a, val);
		}
	}

	private static final AttributeNode[] emptyGroups = new AttributeNode[0];

	public AttributeNode[] getChildArray() {
		return emptyGroups;
	}

	public ExploreAdjacencyMatrix() {
		this(false);
	}

	public ExploreAdjacencyMatrix(boolean symmetric) {
		this.symmetric = symmetric;
	}

	public boolean hasEdges() {
		return !symmetric;
	}

	public boolean hasDirectedEdges() {
		return symmetric;
	}

	public int getMarkMode() {
		return 0;
	}

	public Color getDefaultColor() {
		return Color.green;
	}

	public Color getEdgeColor() {
		return Color.blue;
	}

	public String getName() {
		// For example, the symmetric variant is named "ExploreAdjMatrix(true)".
		return "ExploreAdjMatrix(" + symmetric + ")";
	}

	protected void execute() {

	}

	protected void prepareRun() {
		// An existing matrix keeps its visibility across runs, while a newly created one starts
		// visible.
		boolean s = true;
		if (matrix != null)
			s = matrix.isVisible();
		else
			matrix = new AdjacencyMatrix(graph, children);

		matrix.setGraph(graph);
		matrix.setVisible(s);
		matrix.setDeleteMode(symmetric);
		updateColors(graph);
	}

	protected Positioned[] createControls() {
		// Lazily creates the matrix, which prepareRun later rebinds to the current graph.
		if (matrix == null)
			matrix = new AdjacencyMatrix(graph, children);
		return new Positioned[] { matrix };
	}
}
