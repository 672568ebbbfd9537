/*
 * Draws the graph's adjacency matrix as a grid of 12-pixel cells, with vertex names along the top
 * row and the left column, and turns a click on a cell into creating or deleting the edge between
 * that row's vertex and that column's vertex. Drawing and clicking share one cell geometry: cell
 * k, counted from zero, starts at pixel (k + 1) * 12, because the first row and column hold
 * labels. The showing flag hides the drawing and shrinks the size to zero. The directed flag
 * decides how new edges are registered with the visage.
 */
package de.telnetec.api.visage;

import app.editor.Attributable;
import app.editor.Bounds;
import app.editor.IntProperty;
import de.telnetec.api.VisualElement;
import de.telnetec.controls.Controller;
import de.telnetec.controls.Fonts;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * draws an adjacency matrix into the construction area. clicking on an entry
 * toggles the corresponding edge in the construction.
 */
public class AdjacencyMatrix implements VisualElement {

    private static final Logger log = Logger
            .getLogger("de.telnetec.api.AdjacencyMatrix");

    private Graph graph;

    /**
     * Taken from the graph's algorithm in the constructor.
     */
    Dispatcher kernel;

    private boolean showing = true;

    private boolean directed = false;

    /**
     * Mouse point of the red cross and the cell to fill yellow, in cell indices counted from zero;
     * the highlight is drawn only while both mouse coordinates are above -1.
     */
    private int mouseX = -1, mouseY = -1, highlightColumn = -1,
            highlightRow = -1;

    public AdjacencyMatrix(final Graph graph_) {
        graph = graph_;
        kernel = graph.algorithm.kernel;
    }

    /**
     * @return the size of the matrix, measured from one dimension.
     */
    public int getSize() {
        // One extra cell holds the labels, so 3 vertices give (3 + 1) * 12 = 48 pixels.
        if (showing)
            return (graph.numVertices() + 1) * 12;
        return 0;
    }

    public int getExtent() {
        return getSize();
    }

    /**
     * draws the actual content of the panel. matrix, text labels, and red cross
     * are made visible.
     */
    public void draw(final Graphics2D g) {
        if (!showing)
            return;

        g.setFont(Fonts.smallFont);

        if (mouseX > -1 && mouseY > -1) {
            g.setColor(Color.yellow);
            // Indices are shifted one cell past the labels, so column 2, row 0 fills the square at
            // (36, 12).
            g.fillRect(highlightColumn * 12 + 12, highlightRow * 12 + 12, 12,
                    12);
            g.setColor(Color.red);
            g.drawLine(mouseX - 2, mouseY - 2, mouseX + 2, mouseY + 2);
            g.drawLine(mouseX + 2, mouseY - 2, mouseX - 2, mouseY + 2);
        }

        int vnum = graph.numVertices(), whole = getExtent(), i, j;

        g.setColor(Color.black);

        // One vertex is taken per grid line, so vertices() must yield at least numVertices
        // entries.
        Iterator it = graph.vertices().iterator();

        for (i = 1; i <= vnum; i++) {
            // draw row and column lines
            g.drawLine(0, i * 12, whole, i * 12);
            g.drawLine(i * 12, 0, i * 12, whole);

            Vertex vertex = (Vertex) it.next();
            final String label = vertex.name();
            // Selected vertices are labelled in white, and the color is reset to black before the
            // next grid lines.
            g.setColor(vertex.isSelected() ? Color.white : Color.black);

            // draw labels for topmost row
            g.drawString(label, i * 12 + 2, 10);
            // draw labels for most left column
            g.drawString(label, 2, (i + 1) * 12 - 2);
            g.setColor(Color.black);
        }

        i = 1;
        for (Iterator it1 = graph.vertices().iterator(); it1.hasNext(); i++) {

            // j starts at 2 because j * 12 - 2 is the text baseline at the bottom of a cell, so
            // the first vertex's row gets baseline 22, inside the cell spanning 12 to 24.
            j = 2;

            final Vertex v = (Vertex) it1.next();

            for (Iterator it2 = graph.vertices().iterator(); it2.hasNext(); j++) {
                final Vertex u = (Vertex) it2.next();
                boolean contained = false;

                // search for edge (v, u)
                Vector outgoing = graph.outgoing(u);
                Color color = Color.black;
                // Column i holds v and row j holds u; the cell shows 1 when an edge leaving u has
                // v as its other end, and the scan goes on after a match, so any selected matching
                // edge turns the digit white.
                for (Iterator jt = outgoing.iterator(); jt.hasNext();) {
                    Edge e = (Edge) jt.next();
                    if (e.otherVertex(u).equals(v)) {
                        contained = true;
                        if (e.isSelected())
                            color = Color.white;
                    }
                }
                g.setColor(color);

                // draw appropriate string
                g.drawString(contained ? "1" : "0", i * 12 + 2, j * 12 - 2);
            }
        }
    }

    /**
     * click handler. toggles an edge between two vertices. this is done when a
     * cell of the matrix is clicked. if an edge already existed it is deleted,
     * otherwise it gets created.
     */
    public boolean onClick(final Dispatcher kernel, final int x, final int y) {
        // Pixel to cell index minus the label cell, so a click at x = 30, y = 40 gives col 1, row
        // 2, and anything in the first 12 pixels gives -1.
        final int row = y / 12 - 1, col = x / 12 - 1;

        // Clicks on labels and on the diagonal, a vertex with itself, change nothing.
        if (row == -1 || col == -1 || row == col)
            return true;

        Vertex v1, v2;
        // A failing vertex lookup is logged at debug level and the click is ignored.
        try {
            v1 = graph.vertex(row);
            v2 = graph.vertex(col);
        } catch (Exception e1) {
            log.debug(e1);
            return true;
        }

        boolean contained;
        Edge temp = null;

        contained = false;
        Vector outgoing = graph.outgoing(v1);
        // Only the first edge from the row vertex to the column vertex is taken for deletion.
        for (Iterator jt = outgoing.iterator(); jt.hasNext();) {
            Edge e = (Edge) jt.next();
            if (e.otherVertex(v1).equals(v2)) {
                contained = true;
                temp = e;
                break;
            }
        }

        if (contained) {
            log.debug("trying to delete " + temp);
            temp.delete(kernel);
            kernel.getVisage().finish();
        } else {
            log.debug("trying to create " + v1.name() + " - " + v2.name());
            PGElement temp2;
            // If the reverse edge already exists, the new one is built as a curved arrow,
            // otherwise as a straight segment.
            if (kernel.getVisage().edgeExists(v2, v1)) {
                temp2 = v1.createEdge(kernel, v2);
            } else {
                temp2 = v1.createSegment(kernel, v2);
            }
            // The directed flag only chooses how a new element is registered; deletion ignores it.
            if (directed) {
                kernel.getVisage().addDirected(temp2);
            } else {
                kernel.getVisage().addUndirected(temp2);
            }
            kernel.getVisage().finish();
        }

        // True is returned on every path, including ignored clicks.
        return true;

    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setDirected(boolean directed) {
        this.directed = directed;
    }

    public Controller createController() {
        return new MatrixController(this);
    }

    public Point getOffset() {
        return new Point(5, 5);
    }

    public int getLayer() {
        return 0;
    }

    /**
     * Only the graph is replaced; kernel keeps the dispatcher taken in the constructor.
     */
    public void setGraph(Graph graph_) {
        graph = graph_;
    }

    public final static Bounds bounds = new IntProperty(
        		7,
            49, 
        		10, 
        		167);

    // empty
    static final Attributable[] EMPTY = new Attributable[0];
}
