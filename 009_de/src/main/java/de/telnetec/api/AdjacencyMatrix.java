/*
 * Draws a graph's vertices as a square adjacency matrix of 12-pixel cells. Vertex labels run
 * across the top row and down the left column. A click on a cell creates or removes the edge
 * between that row's vertex and that column's vertex. Painting and hit-testing use the same grid
 * and the graph's vertex order, so data cell k on either axis stands for vertexAt(k). getModel
 * wraps the matrix in a MouseInteractive whose canvas paints it and whose mouse listener sends
 * short, nearly still presses to handleClick. Edits go through the dispatcher's graph tool, which
 * is refreshed after each change.
 */
package de.telnetec.api;

import de.telnetec.AttributeSetter;
import de.telnetec.controls.Fonts;
import de.telnetec.controls.MouseInteractive;
import de.telnetec.controls.Positioned;
import de.telnetec.geometry.AttributeContext;
import de.telnetec.geometry.ElementChangeListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.AttributeNode;
import de.telnetec.inspector.IntProperty;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.CanvasComponent;
import de.telnetec.toolkit.ComponentWrapper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;
import java.util.Vector;

public class AdjacencyMatrix implements Positioned {

    private static final org.apache.log4j.Logger LOG = 
        org.apache.log4j.Logger.getLogger("de.telnetec.api.AdjacencyMatrix");

    private Graph graph;
    private Dispatcher dispatcher;

    /**
     * visible hides the matrix entirely, giving zero size and no painting. deleteMode makes
     * handleClick mark a newly created edge with the graph tool instead of adding it.
     */
    private boolean visible = true, deleteMode = false;

    /**
     * Pixel position of a red cross, plus the data cell filled yellow under it. The highlight is
     * drawn only while both pixel coordinates are non-negative. The cell is shifted by one cell to
     * skip the label row and column.
     */
    private int highlightX = -1, highlightY = -1, highlightColumn = -1, highlightRow = -1;

    public static final Attribute visibleAttribute = new IntProperty(7, 0, 10, 167);

    private static final AttributeNode[] NO_ATTRIBUTES = new AttributeNode[0];

    public AdjacencyMatrix(Graph graph, Dispatcher dispatcher) {
        this.graph = graph;
        this.dispatcher = dispatcher;
    }

    public int getHeight() {
        // One extra row and column hold the labels, so 4 vertices give (4 + 1) * 12 = 60 pixels. A
        // hidden matrix reports 0.
        return visible ? (graph.vertexCount() + 1) * 12 : 0;
    }

    public int getWidth() {
        // The matrix is square, so width equals height.
        return getHeight();
    }

    public void paint3(Graphics2D g) {
        if (!visible)
            return;
        g.setFont(Fonts.textFont);
        // The highlight is painted first, so the grid lines and cell text are drawn over the
        // yellow fill.
        if (highlightX > -1 && highlightY > -1) {
            g.setColor(Color.yellow);
            g.fillRect(highlightColumn * 12 + 12, highlightRow * 12 + 12, 12, 12);
            g.setColor(Color.red);
            g.drawLine(highlightX - 2, highlightY - 2, highlightX + 2, highlightY +
                                2);
            g.drawLine(highlightX + 2, highlightY - 2, highlightX - 2, highlightY +
                                2);
        }
        final int n = graph.vertexCount();
        int w = getWidth();
        g.setColor(Color.black);
        final NodeIterator i = graph.vertexIterator();
        // Each pass draws grid line y along both axes and writes the y-th vertex label into the
        // header row and the header column. Selected vertices get white label text. The color is
        // reset to black afterwards so the next grid lines stay black.
        for (int y = 1; y <= n; y++) {
            g.drawLine(0, y * 12, w, y * 12);
            g.drawLine(y * 12, 0, y * 12, w);
            Vertex node = i.nextVertex();
            String s = node.getLabel();
            if (node.isDarkFill()) {
                g.setColor(Color.white);
            }
            else {
                g.setColor(Color.black);
            }
            g.drawString(s, y * 12 + 2, 10);
            g.drawString(s, 2, (y + 1) * 12 - 2);
            g.setColor(Color.black);
        }
        // Fills the cells. The outer vertex vi chooses column v and the inner vertex vj chooses
        // the row, both counted from 1 because index 0 is the label strip. h runs one ahead of the
        // row index because drawString takes a baseline: h * 12 - 2 puts the text near the bottom
        // of row h - 1. For the first inner vertex that gives y = 22, inside the 12..24 band.
        int v = 1;
        final NodeIterator i2 = graph.vertexIterator();
        while (i2.hasNext()) {
            int h = 2;
            final Vertex vi = i2.nextVertex();
            final NodeIterator j = graph.vertexIterator();
            while (j.hasNext()) {
                final Vertex vj = j.nextVertex();
                boolean edge = false;
                // A cell shows 1 when any edge that edgesOf lists for the row vertex vj leads to
                // the column vertex vi. The text color becomes white if such an edge is visible.
                final ItemList l = graph.edgesOf(vj);
                Color c = Color.black;
                for (Iterator k = l.iterator(); k.hasNext();) {
                    Edge e = (Edge)k.next();
                    if (e.getOther(vj).equals(vi)) {
                        edge = true;
                        if (e.isVisible()) {
                            c = Color.white;
                        }
                    }
                }
                g.setColor(c);
                g.drawString(edge ? "1" : "0", v * 12 + 2, h * 12 - 2);
                h++;
            }
            v++;
        }
    }

    /**
     * Maps a click in pixels to a cell and toggles the edge between the row vertex and the column
     * vertex. An existing edge from the row vertex to the column vertex is removed. Otherwise a
     * directed edge or an undirected segment is created, depending on what the graph tool wants
     * for that pair. Every path that returns gives true.
     */
    public boolean handleClick(Dispatcher dispatcher, int x, int y) {
        // row and column of the clicked cell; the first row and column hold the labels
        int tx = y / 12 - 1, ty = x / 12 - 1;
        // Clicks in the label strip give -1, and diagonal cells (a vertex paired with itself) are
        // ignored. Example: a click at x = 40, y = 30 gives row 30 / 12 - 1 = 1 and column 40 / 12
        // - 1 = 2, which pairs vertexAt(1) with vertexAt(2).
        if (tx != -1 && ty != -1 && tx != ty) {
            Vertex vi, vj;
            // A click past the last vertex makes vertexAt throw. The exception is logged at debug
            // level and the click is swallowed.
            try {
                vi = graph.vertexAt(tx);
                vj = graph.vertexAt(ty);
            } catch (Exception e) {
                LOG.debug(e);
                return true;
            }
            ItemList l = graph.edgesOf(vi);
            Edge toDelete = null;
            // Only the first edge of the row vertex that reaches the column vertex is taken.
            for (Iterator i = l.iterator(); i.hasNext();) {
                Edge e = (Edge)i.next();
                if (e.getOther(vi).equals(vj)) {
                    toDelete = e;
                    break;
                }
            }
            if (toDelete != null) {
                LOG.debug("trying to delete "+toDelete);
                toDelete.removeFrom(dispatcher);
                dispatcher.getGraphTool().refresh();
            } else {
                LOG.debug("trying to create "+vi.getLabel()+
                             " - "+vj.getLabel()); 
                PGElement e;
                // The graph tool is asked with the column vertex first, while the edge is built
                // from the row vertex toward the column vertex.
                if (dispatcher.getGraphTool().wantsDirectedEdge(vj, vi)) {
                    e = vi.createEdge(dispatcher, vj);
                } else {
                    e = vi.createSegment(dispatcher, vj);
                }
                // In delete mode the new element is only marked by the graph tool; otherwise it is
                // added.
                if (deleteMode)
                    dispatcher.getGraphTool().markEdge(e);
                else
                    dispatcher.getGraphTool().addEdge(e);
                dispatcher.getGraphTool().refresh();
            }
            return true;
        }
        return true;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    /**
     * Builds a fresh MouseInteractive on each call. Its canvas paints through paint3 and takes its
     * size from getWidth and getHeight. Its mouse listener forwards clicks to handleClick with the
     * matrix's own dispatcher. Its visibleValue is separate from the matrix's visible flag, and
     * both must be true for anything to be drawn.
     */
    public MouseInteractive getModel() {
        return new MouseInteractive() {
                private long lastClickTime;
                private int startX, startY;
                private Vector items = new Vector(1);
                private boolean visibleValue = true;
                private ComponentWrapper component =
                    new CanvasComponent() {
                            public void paint(Graphics g2) {
                                if (visibleValue) {
                                    paint3((Graphics2D)g2);
                                }
                            }
                            public Dimension getPreferredSize() {
                                return new Dimension(AdjacencyMatrix.this.getWidth(),
                                                     AdjacencyMatrix.this.getHeight());
                            }
                    };

                private MouseListener mouseListener =
                    new MouseAdapter() {
                            public void mousePressed(MouseEvent me) {
                                lastClickTime =
                                    System.currentTimeMillis();
                                startX = me.getX();
                                startY = me.getY();
                            }
                            public void mouseReleased(MouseEvent me) {
                                // a short press with little movement counts as a click
                                int dx = me.getX() - startX,
                                    ds = dx * dx;
                                dx = me.getY() - startY;
                                ds += dx * dx;
                                // A click needs under 500 ms between press and release and a
                                // squared distance under 100, which means less than 10 pixels.
                                // Moving 6 pixels across and 7 down gives 36 + 49 = 85, which
                                // still counts.
                                if (System.currentTimeMillis() -
                                    lastClickTime < 500 &&
                                    ds < 100) {
                                    handleClick(dispatcher,
                                                me.getX(),
                                                me.getY());
                                }
                            }
                    };

                // Motion events are received but ignored.
                private MouseMotionListener mouseMotionListener
                        = new MouseMotionAdapter() {
                        };
                {
                    // visibleAttribute is the only attribute offered through getAttributes.
                    items.add(visibleAttribute);
                }
                public Vector getAttributes() {
                    return items;
                }

                public void setAttribute(StringPGPair keyPair, StringPGPair valuePair) {
                    AttributeSetter.setAttribute (this, keyPair, valuePair);
                }

                public void setAttribute(String key, String value) {
                    AttributeSetter.setAttribute (this, key, value);
                }

                public void setAttributeValue(Attribute a, PropertyValue v)
                        throws AttributeException2, AttributeException {
                    // Id 167 sets visibleValue. Any other attribute is rejected with
                    // AttributeException.
                    switch (a.getId()) {
                    case 167: visibleValue = v.getBoolean();
                        return;
                    default: throw new AttributeException(this, a, v);
                    }
                }
                public Object getAttributeValue(Attribute a, AttributeContext v)
                        throws AttributeException {
                    switch (a.getId()) {
                    case 167:
                        // Reads back the same single attribute, boxed as a boolean.
                        return PGElement.boxBoolean(visibleValue);
                    default: throw new AttributeException(this, a, null);
                    }
                }
                public AttributeNode[] getAttributeNodes() {
                    return NO_ATTRIBUTES;
                }

                // Change listeners are not stored, and no change events are sent.
                public void addElementChangeListener(ElementChangeListener a) {
                }
                public void removeElementChangeListener(ElementChangeListener a) {
                }

                public ComponentWrapper getCanvas() {
                    return component;
                }
                public MouseListener getMouseListener() {
                    return mouseListener;
                }
                public MouseMotionListener getMouseMotionListener() {
                    return mouseMotionListener;
                }
            };
    }

    public Point getPosition() {
        // The matrix sits at the fixed position (5, 5) with index 0.
        return new Point(5, 5);
    }

    public int getIndex() {
        return 0;
    }

    public void setGraph(Graph g) {
        // Swaps the graph used by painting and clicks. The visibility, mode and highlight fields
        // keep their values.
        graph = g;
    }

}
