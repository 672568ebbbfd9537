/*
 * Displays the graph's adjacency matrix as a control and runs no algorithm: runAlgorithm is empty
 * and step controls are hidden. The directed flag, set by the constructor or changed through an
 * attribute, decides which edge kind the graph uses and is passed on to the matrix; a second
 * attribute shows or hides the matrix. The matrix is created by whichever of createControls or
 * init runs first and is reused afterwards.
 */
package de.telnetec.api.examples;

import inspector.AttributeKey;
import inspector.AttributeValue;
import inspector.IntAttributeKey;
import inspector.AttributeException;
import inspector.Parameter;

import de.telnetec.api.visage.AdjacencyMatrix;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.controls.Control;

import java.awt.Color;
import java.util.Vector;

public class ExploreAdjacencyMatrix extends GraphAlgorithm {

    /**
     * getAttribute and setAttribute reach into this without a null check, so they rely on init or
     * createControls having run.
     */
    private AdjacencyMatrix adjacencyMatrix;


    public static final AttributeKey showingAttribute;
    public static final AttributeKey directedAttribute;

    // Reihenfolge wird hier definiert
    static {
        showingAttribute = new IntAttributeKey(7, 49, 12, '@');
        directedAttribute = new IntAttributeKey(7, 49, 12, 'c');
    }

    protected static Vector baseAttributeList;
    protected static Vector directedAttributeList;
    static {
        baseAttributeList = new Vector();
        baseAttributeList.addAll(GraphAlgorithm.baseAttributeKeys);
        baseAttributeList.add(showingAttribute);

        directedAttributeList = new Vector();
        directedAttributeList.addAll(baseAttributeList);
        directedAttributeList.add(directedAttribute);
    }

    public Vector<AttributeKey> getAttributeKeys() {
        return baseAttributeList;
    }

    public Object getAttribute(AttributeKey attribute, de.telnetec.geometry.Context context)
        throws AttributeException {
        switch (attribute.getId()) {
          case '@':
            return adjacencyMatrix.isShowing();
          case 'c':
            return directed ? Boolean.TRUE : Boolean.FALSE;
          default:
            return super.getAttribute(attribute, context);
        }
    }

    public void setAttribute(AttributeKey attribute, AttributeValue value)
        throws AttributeException {
        switch (attribute.getId()) {
          case '@':
            adjacencyMatrix.setShowing(value.booleanValue());
            break;
          case 'c':
            // Field and matrix are updated together, which also flips the answers of
            // modeUndirectedEdges and modeDirectedEdges.
            directed = value.booleanValue();
            adjacencyMatrix.setDirected(directed);
            break;
          default:
            super.setAttribute(attribute, value);
        }
    }
    private static final Parameter[] params = { };

    public Parameter[] getParameters() {
        return params;
    }

    /**
     * Defaults to undirected edges.
     */
    public ExploreAdjacencyMatrix() {
        this(false);
    }

    private boolean directed;

    public ExploreAdjacencyMatrix(boolean directed) {
        this.directed = directed;
    }

    public boolean modeUndirectedEdges() {
        return !directed;
    }

    public boolean modeDirectedEdges() {
        return directed;
    }

    public int modeSpecialVertices() {
        return 0;
    }

    protected boolean showsStepControls() {
        return false;
    }

    public Color getDefaultVertexColor() {
        return Color.green;
    }

    public Color getDefaultEdgeColor() {
        return Color.blue;
    }

    public String intlKey() {
        // The flag is part of the key, giving for example "ExploreAdjMatrix(false)" or
        // "ExploreAdjMatrix(true)".
        return "ExploreAdjMatrix("+directed+")";
    }

    protected void runAlgorithm() {
    }


    /**
     * Keeps the matrix's showing state across re-initialisation; it defaults to true only when no
     * matrix exists, and then the matrix is created here.
     */
    protected void init() {
        boolean showing = true;
        if (adjacencyMatrix != null) {
            showing = adjacencyMatrix.isShowing();
        } else {
            adjacencyMatrix = new AdjacencyMatrix(g);
        }
        // Even a reused matrix is bound to the current g and given the directed flag again before
        // the graph is recolored.
        adjacencyMatrix.setGraph(g);
        adjacencyMatrix.setShowing(showing);
        adjacencyMatrix.setDirected(directed);
        defaultColorize(g);
    }

    protected Control[] createControls() {
        // Shares the lazy creation with init, so either order of the two calls leaves a single
        // matrix.
        if (adjacencyMatrix == null) {
            adjacencyMatrix = new AdjacencyMatrix(g);
        }
        return new Control[] { adjacencyMatrix };
    }
}
