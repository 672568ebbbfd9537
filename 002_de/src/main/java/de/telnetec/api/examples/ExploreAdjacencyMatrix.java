/*
 * Shows a graph's adjacency matrix as an overlay control that the inspector can toggle and switch
 * between directed and undirected reading. overlayFactories or init, whichever runs first, creates
 * the single AdjacencyMatrix, and it is reused after that. init rebinds the matrix to the current
 * graph and pushes the directedEdges flag into it. getAttribute and setAttribute send the two
 * matrix ids to the matrix and the flag, and pass every other id to GraphAlgorithm. runAlgorithm
 * does nothing, so the class only displays.
 */
package de.telnetec.api.examples;

import de.telnetec.api.visage.AdjacencyMatrix;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.controls.ControlFactory;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.UnsupportedAttributeException;

import java.awt.Color;
import java.util.Vector;

/**
 * Explore the adjacency matrix of given directed/undirected graph.
 * 
 * The matrix can be turned on and off.
 * 
 */
public class ExploreAdjacencyMatrix extends GraphAlgorithm {

	private AdjacencyMatrix	adjacencyMatrix;

	/**
	 * The ids GA_SHOW_MATRIX and GA_ADJMAT_DIRECTED handled in getAttribute and setAttribute must stay equal to the ids of
	 * showMatrix and directedAtt.
	 */
	public static final Attribute	showMatrix			= new BooleanAttr(ATT.TAB_GRAPHALG, ATT.G_GA_GENERIC, 12, ATT.GA_SHOW_MATRIX);
	public static final Attribute	directedAtt			= new BooleanAttr(ATT.TAB_GRAPHALG, ATT.G_GA_GENERIC, 12, ATT.GA_ADJMAT_DIRECTED);

	/**
	 * Inspector list: the inherited GraphAlgorithm attributes plus showMatrix, filled once in the
	 * static block below.
	 */
	protected static Vector<Attribute>	attributes			= new Vector<Attribute>();
	static {
		attributes.addAll(GraphAlgorithm.attributes);
		attributes.add(showMatrix);
	}
	/**
	 * Holds the same entries as attributes plus directedAtt, so the directed flag is in this list
	 * but not among the inspectable attributes.
	 */
	protected static Vector<Attribute> persistentAttributes = new Vector<Attribute>();
	static {
		persistentAttributes.addAll(attributes);
		persistentAttributes.add(directedAtt);
	}

	
	@Override
    public Vector<Attribute> getInspectableAttributes() {
        return attributes;
    }

    @Override
    public Object getAttribute(Attribute attr, CindyFormatter formatter) throws UnsupportedAttributeException {
        switch (attr.getId()) {
            case ATT.GA_SHOW_MATRIX:
                return adjacencyMatrix.isShowing();
            case ATT.GA_ADJMAT_DIRECTED:
                // Returns the field, not the matrix's state; the two match because setAttribute
                // and init both copy the field into the matrix.
                return directedEdges ? Boolean.TRUE : Boolean.FALSE;
            default:
                return super.getAttribute(attr, formatter);
        }
    }

    @Override
    public void setAttribute(Attribute attr, AttributeValue value) throws IllegalValueException,
            UnsupportedAttributeException {
        switch (attr.getId()) {
            case ATT.GA_SHOW_MATRIX:
                adjacencyMatrix.setShowing(value.getAsBoolean());
                break;
            case ATT.GA_ADJMAT_DIRECTED:
                // The field is set first so that a later init passes the same value to the matrix
                // again.
                directedEdges = value.getAsBoolean();
                adjacencyMatrix.setDirected(directedEdges);
                break;
            default:
                super.setAttribute(attr, value);
        }
    }
    
    /**
     * Shared empty array, because the algorithm has no child inspectables.
     */
    private static final Inspectable[] CHILDREN = new Inspectable[0];

    @Override
    public Inspectable[] getInspectableChildren() {
        return CHILDREN;
    }
    
    private boolean directedEdges;
    
    public ExploreAdjacencyMatrix() {
        this(false);
    }
    
    public ExploreAdjacencyMatrix(boolean directedEdges) {
        this.directedEdges = directedEdges;
    }

    public boolean modeUndirectedEdges() {
        return !directedEdges;
    }

    public boolean modeDirectedEdges() {
        return directedEdges;
    }

    public int modeSpecialVertices() {
        return 0;
    }

    protected boolean modeRunAlgo() {
        return false;
    }

    public Color getDefaultVertexColor() {
        return Color.green;
    }

    public Color getDefaultEdgeColor() {
        return Color.blue;
    }

    /**
     * The key includes the flag, e.g. "ExploreAdjMatrix(false)" for the no-argument constructor,
     * so the two modes get distinct keys.
     */
    public String intlKey() {
        return "ExploreAdjMatrix("+directedEdges+")"; 
    }

    protected void runAlgorithm() {
    }

    /**
     * Carries the matrix's current visibility across a re-init. Without a matrix from
     * overlayFactories, one is created here.
     */
    protected void init() {
        // A newly created matrix starts visible, while an existing one keeps the visibility the
        // user last chose.
        boolean show = true;
        if (adjacencyMatrix != null) {
            show = adjacencyMatrix.isShowing();
        } else {
            adjacencyMatrix = new AdjacencyMatrix(g);
        }
        adjacencyMatrix.setGraph(g);
        adjacencyMatrix.setShowing(show);
        adjacencyMatrix.setDirected(directedEdges);
        defaultColorize(g);
    }
    
    protected ControlFactory[] overlayFactories() {
        if (adjacencyMatrix == null) {
            adjacencyMatrix = new AdjacencyMatrix(g);
        }
        return new ControlFactory[]{adjacencyMatrix};
    }
    
}
