/*
 * Draws the graph as a grid of 0/1 cells with vertex names along the top and left, and turns a
 * click on a cell into adding or removing the matching edge. paint walks the shared Graph's vertex
 * list twice, once for labels and grid lines and once for the cells, so both passes depend on the
 * same iteration order. handleClick maps pixels back to vertex indices with the same 12-pixel cell
 * size. Nothing is drawn while showing is false, and getSize then reports 0.
 */
package de.telnetec.api.visage;

import inspector.BoxStyle;
import inspector.InspectorEntry;
import inspector.Style;

import de.telnetec.api.VisualElement;
import de.telnetec.controls.FontConfig;
import de.telnetec.controls.ControlPanel;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class AdjacencyMatrix implements VisualElement {

    private static final Logger logger = Logger.getLogger( "de.telnetec.api.AdjacencyMatrix" );

    private Graph graph;

    Dispatcher port;

    private boolean showing = true;

    private boolean directed = false;

    public static final Style defaultStyle = new BoxStyle(7, 49, 10, 167);

    static final InspectorEntry[] NO_ENTRIES = new InspectorEntry[0];

    public AdjacencyMatrix(Graph g) {
        graph = g;
        // The dispatcher is taken from the graph's algorithm, so g.algorithm must already be set
        // when the matrix is built.
        port = g.algorithm.port;
    }

    public int getSize() {
        // One extra cell holds the header labels: 4 vertices give (4 + 1) * 12 = 60 pixels for
        // both width and height.
        return showing ? (graph.numVertices() + 1) * cellSize : 0;
    }

    public int getPreferredSize() {
        return getSize();
    }

    private int clickX = -1;

    private int clickY = -1;

    final static int cellSize = 12;

    private int hoverColumn = -1;

    private int hoverRow = -1;

    public void paint(Graphics2D g) {
        if (!showing) return;
        g.setFont(FontConfig.smallFont);
        // The highlight and the red cross are drawn first, so the grid lines and digits painted
        // afterwards stay on top of them.
        if (clickX > -1 && clickY > -1) {
            g.setColor(Color.yellow);
            g.fillRect(hoverColumn * cellSize + cellSize, hoverRow * cellSize + cellSize, cellSize, cellSize);
            g.setColor(Color.red);
            g.drawLine(clickX - 2, clickY - 2, clickX + 2, clickY + 2);
            g.drawLine(clickX + 2, clickY - 2, clickX - 2, clickY + 2);
        }
        int cnt = graph.numVertices();
        int size = getPreferredSize();
        int n = 1;
        g.setColor(Color.black);
        Iterator it = graph.vertices().iterator();
        // Counts up to numVertices() and calls next() without hasNext(), so vertices() must yield
        // exactly that many entries. Vertex n gets its column label at x = n*12+2 and its row
        // label baseline at (n+1)*12-2, for example x 26 and y 34 for n = 2.
        while (n <= cnt) {
            g.drawLine(0, n * cellSize, size, n * cellSize);
            g.drawLine(n * cellSize, 0, n * cellSize, size);
            Vertex v = (Vertex) it.next();
            String s = v.name();
            g.setColor(v.isSelected() ? Color.white : Color.black);
            g.drawString(s, n * cellSize + 2, 10);
            g.drawString(s, 2, (n + 1) * cellSize - 2);
            g.setColor(Color.black);
            n++;
        }
        int row = 1;
        for (Iterator it1 = graph.vertices().iterator(); it1.hasNext(); ) {
            // column starts at 2 because drawString places the text baseline: column*12-2 puts the
            // digit at the bottom of row cell column-1, which is y 22 for the first row.
            int column = 2;
            Vertex v1 = (Vertex) it1.next();
            for (Iterator it2 = graph.vertices().iterator(); it2.hasNext(); column++) {
                Vertex v2 = (Vertex) it2.next();
                boolean connection = false;
                // The cell at x for v1 and y for v2 shows 1 when some outgoing edge of v2 ends at
                // v1, and a selected edge of that kind turns the digit white.
                Vector edges = graph.outgoing(v2);
                Color c = Color.black;
                for (Iterator it3 = edges.iterator(); it3.hasNext(); ) {
                    Edge tmpEdge = (Edge) it3.next();
                    if (tmpEdge.otherVertex(v2).equals(v1)) {
                        connection = true;
                        if (tmpEdge.isSelected())
                            c = Color.white;
                    }
                }
                String s = connection ? "1" : "0";
                g.setColor(c);
                g.drawString(s, row * cellSize + 2, column * cellSize - 2);
            }
            row++;
        }
    }

    public boolean handleClick(Dispatcher d, int x, int y) {
        // Inverse of the paint layout, with y choosing vertex1 and x choosing vertex2: a click at
        // (30, 40) gives row 1 and col 2. Clicks in the header band (index -1) or on the diagonal
        // change nothing.
        int col = y / cellSize - 1;
        int row = x / cellSize - 1;
        Vertex vertex1, vertex2;
        if (row == -1 || col == -1 || row == col) return true;
        // An index past the last vertex makes graph.vertex fail; the exception is only logged.
        try {
            vertex1 = graph.vertex(col);
            vertex2 = graph.vertex(row);
        } catch (Exception e) {
            logger.debug(e);
            return true;
        }
        PGElement arrow;
        Vector outgoing = graph.outgoing(vertex1);
        Edge edge = null;
        for (Iterator it = outgoing.iterator(); it.hasNext(); ) {
            Edge tmp = (Edge) it.next();
            if (tmp.otherVertex(vertex1).equals(vertex2)) {
                edge = tmp;
                break;
            }
        }
        if (edge != null) {
            logger.debug("trying to delete " + edge);
            edge.removeFrom(d);
            d.visage().finish();
        } else {
            logger.debug("trying to create " + vertex1.name() + " - " + vertex2.name());
            // When the opposite edge from vertex2 to vertex1 already exists, connectAnimated is
            // used instead of a straight segment, and the directed flag picks how the new arrow is
            // registered.
            if (d.visage().edgeExists(vertex2, vertex1))
                arrow = vertex1.connectAnimated(d, vertex2);
            else
                arrow = vertex1.connectWithSegment(d, vertex2);
            if (directed)
                d.visage().addDirectedEdge(arrow);
            else
                d.visage().addUndirectedEdge(arrow);
            d.visage().finish();
        }
        return true;
    }

    public void setShowing(boolean b) {
        showing = b;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setDirected(boolean b) {
        directed = b;
    }

    public ControlPanel createControls() {
        return new MatrixElement(this);
    }


    public Point getOrigin() {
        return new Point(5, 5);
    }

    public int getBaseline() {
        return 0;
    }

    public void setGraph(Graph g) {
        graph = g;
    }


}
