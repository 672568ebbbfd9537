/*
 * Shows the graph as an AdjacencyMatrix view and runs no steps, since execute is empty.
 * createViews or reset creates the matrix. reset rebinds it to the current graph, keeps its
 * forward setting and reapplies the directed flag. The '@' attribute toggles forward on the
 * matrix, and 'c' sets directed on both this class and the matrix.
 */
package de.telnetec.api.examples;

import core.AlgorithmAction;
import core.AlgorithmView;
import core.Attribute;
import core.AttributeException;
import core.AttributeValue;
import core.SimpleAttribute;
import core.ValueException;

import de.telnetec.api.visage.AdjacencyMatrix;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.EvaluationContext;

import java.awt.Color;
import java.util.Vector;

public class ExploreAdjacencyMatrix extends GraphAlgorithm {

	private AdjacencyMatrix adjacencyMatrix;
	
	/**
	 * The two attributes differ only in their last argument, the id that the switches in
	 * getAttributeValue and setAttributeValue test.
	 */
	public static final Attribute matrixAttr = new SimpleAttribute(7, 0, 12, '@');
	public static final Attribute directedAttr = new SimpleAttribute(7,0,12,'c');
	
	protected static Vector baseAttributes  = new Vector();
	
	private static final AlgorithmAction[] emptyActions = new AlgorithmAction[0];
	
	static {
		baseAttributes.addAll(GraphAlgorithm.defaultAttributes);
		baseAttributes.add(matrixAttr);
	}

	protected static Vector allAttributes = new Vector();
	static {
	    allAttributes.addAll(baseAttributes);
	    allAttributes.add(directedAttr);
	}
	private boolean directed;
	
	
	@Override
	public Vector getAttributes() {
		// Returns baseAttributes, the defaults plus matrixAttr; directedAttr appears only in
		// allAttributes.
		return baseAttributes;
	}
	
	@Override
	public Object getAttributeValue(Attribute attr, EvaluationContext context) throws AttributeException {
		switch(attr.getId()) {
		case '@':
			// Reads from the matrix, so createViews or reset must have created it first.
			return adjacencyMatrix.isForward() ? Boolean.TRUE : Boolean.FALSE;
		case 'c':
                return directed ? Boolean.TRUE : Boolean.FALSE;
		default:
			return super.getAttributeValue(attr, context);
		}
	}
	
	
	@Override
	public void setAttributeValue(Attribute attr, AttributeValue value) throws ValueException,
	AttributeException {
		switch(attr.getId()) {
		case '@':
			adjacencyMatrix.setForward(value.getBoolean());
			 break;
		case 'c':
            directed = value.getBoolean();
            adjacencyMatrix.setDirected(directed);
            break;
		default:
			super.setAttributeValue(attr,value);
		}
	}
	
	@Override
	public AlgorithmAction[] getActions() {
		return emptyActions;
	}
	
    public ExploreAdjacencyMatrix() {
        // Defaults to undirected, and getAlgorithmName then yields "ExploreAdjMatrix(false)".
        this(false);
    }
    public ExploreAdjacencyMatrix(boolean directed) {
        this.directed = directed;
    }


	@Override
	public boolean isUndirected() {
		return !directed;
	}
	
	@Override
	public boolean isDirected() {
		return directed;
	}
	
	@Override
	public int getSelectionCount() {
		return 0;
	}
	
	@Override
	protected boolean usesDefaultViews() {
		// Turns off the default views, so the matrix from createViews is the only view.
		return false;
	}
	
	@Override
	public Color getNodeColor() {
		return Color.green;
	}
	
	@Override
	public Color getEdgeColor() {
		return Color.blue;
	}
	
	@Override
	public String getAlgorithmName() {
		return "ExploreAdjMatrix("+directed+")";
	}
	
	@Override
	protected void execute() {
	}
	
	@Override
	protected void reset() {
		boolean doForward = true;
		// The first reset creates the matrix with forward set to true; later resets keep whatever
		// forward value the user set.
		if(adjacencyMatrix != null)
			doForward = adjacencyMatrix.isForward();
		else
			adjacencyMatrix = new AdjacencyMatrix(graph,environment);
		adjacencyMatrix.setGraph(graph);
		adjacencyMatrix.setForward(doForward);
		adjacencyMatrix.setDirected(directed);
		resetColors(graph);
	}
	
	@Override
	protected AlgorithmView[] createViews() {
		if(adjacencyMatrix == null)
			 adjacencyMatrix = new AdjacencyMatrix(graph,environment);
		return new AlgorithmView[] {adjacencyMatrix};
	}

}
