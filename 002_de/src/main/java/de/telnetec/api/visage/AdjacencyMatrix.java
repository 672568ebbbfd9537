/*
 * Draws a graph's adjacency matrix as a grid of DIM-pixel cells and lets a quick click on a cell
 * add or remove the edge between two vertices. Row 0 and column 0 hold vertex names. A cell in row
 * r, column c shows 1 when vertex r has an outgoing edge to vertex c, and clicking it toggles that
 * edge through the graph algorithm. MyComponent wraps the drawing as an overlay control with a
 * canvas, mouse listeners and one inspectable on/off attribute. The outer showing flag controls
 * both size and painting, while each control's own show flag only gates painting.
 */
package de.telnetec.api.visage;

import de.telnetec.api.VisualElement;
import de.telnetec.controls.FontData;
import de.telnetec.controls.OverlayControl;
import de.telnetec.geometry.AttributeChangeListener;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.CCanvas;
import de.telnetec.toolkit.CComponent;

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

import org.apache.log4j.Logger;

public class AdjacencyMatrix implements VisualElement {

  private static final Logger cat = Logger.getLogger("de.telnetec.api.AdjacencyMatrix");

  /**
   * Side length in pixels of one matrix cell; PAD is the text inset inside a cell.
   */
  private static final int DIM = 12;
  private static final int PAD = 2;

  private Graph g;
  private Dispatcher dispatcher;
  private boolean showing = true;

  private boolean directedEdges = false;

  // currently hilighted cell
  private int highx = -1, highy = -1;
  /**
   * A cell at column high1, row high2 is filled yellow, and a small red cross is drawn at pixel
   * (highx, highy); this happens only when highx and highy are both above -1.
   */
  private int high1 = -1, high2 = -1;

  public static final Attribute SHOW_ADJM = new BooleanAttr(ATT.TAB_GRAPHALG,
                                                            ATT.G_GA_GENERIC,
                                                            10,
                                                            ATT.SHOW_ADJ_MATRIX);
  private static final Inspectable[] INS_CH = new Inspectable[] { };

  public AdjacencyMatrix(Graph g) {
    this.g = g;
    // The dispatcher is taken once here; setGraph later replaces only the graph.
    dispatcher = g.alg.dispatcher;
  }

  public int getHeight() {
    // One extra row holds the header, e.g. 4 vertices give 60 pixels; width equals height, so the
    // matrix is square, and both are 0 when hidden.
    return showing ? (g.numVertices() + 1) * DIM : 0;
  }

  public int getWidth() {
    return getHeight();
  }

  public void paintBitmap(Graphics2D g2) {
    if (!showing) {
      return;
    }

    g2.setFont(FontData.textfont);

    // The highlight is painted first so the grid lines and digits appear on top of it.
    if (highx > -1 && highy > -1) {
      g2.setColor(Color.yellow);
      g2.fillRect(high1*DIM + DIM, high2*DIM + DIM, DIM, DIM);
      g2.setColor(Color.red);
      g2.drawLine(highx - 2, highy - 2, highx + 2, highy + 2);
      g2.drawLine(highx + 2, highy - 2, highx - 2, highy + 2);
    }

    int n = g.numVertices();
    int w = getWidth();
    g2.setColor(Color.black);
    Iterator<Vertex> vs = g.vertices().iterator();
    // Each pass draws one row and one column line and writes the vertex name in both headers;
    // names of selected vertices are drawn in white.
    for (int xx = 1; xx <= n; xx++) {
      g2.drawLine(0, xx * DIM, w, xx * DIM);
      g2.drawLine(xx * DIM, 0, xx * DIM, w);
      Vertex vertex = vs.next();
      String label = vertex.name();
      g2.setColor(vertex.isSelected() ? Color.white : Color.black);
      g2.drawString(label, xx * DIM + PAD, DIM - PAD);
      g2.drawString(label, PAD, (xx + 1) * DIM - PAD);
      g2.setColor(Color.black);

    }

    int x = 1;
    vs = g.vertices().iterator();
    while (vs.hasNext()) {
      // y starts at 2 because drawString places text on a baseline, so baseline 2*DIM - PAD sits
      // inside the first data row.
      int y = 2;
      Vertex v1 = vs.next();
      Iterator<Vertex> vs2 = g.vertices().iterator();
      while (vs2.hasNext()) {
        Vertex v2 = vs2.next();
        boolean draw = false;
        Vector<Edge> es = g.outgoing(v2);
        Color col = Color.black;
        for (Edge e : es) {
          // Cell (column v1, row v2) shows 1 if any edge leaving v2 reaches v1; it turns white if
          // any such edge is selected.
          if (e.otherVertex(v2).equals(v1)) {
            draw = true;
            if (e.isSelected()) {
              col = Color.white;
            }
          }
        }
        
        g2.setColor(col);
        g2.drawString(draw ? "1" : "0", x * DIM + PAD, y * DIM - PAD);
        y++;
      }
      x++;
    }
  }

  public boolean performAction(Dispatcher dispatcher, int x, int y) {
    // Pixel to index, e.g. with DIM 12 a click at x=30, y=40 gives row 2 and column 1; header
    // cells give -1.
    int v1 = y/DIM-1;
    int v2 = x/DIM-1;

    // Header cells and the diagonal are ignored but still report true.
    if (v1 == -1 || v2 == -1 || v1 == v2) {
      return true;
    }

    Vertex u, v;
    // Any exception from the index lookup, such as a click past the last vertex, is logged and
    // ignored.
    try {
      u = g.vertex(v1);
      v = g.vertex(v2);
    } catch (Exception exc) {
      cat.debug(exc);
      return true;
    }

    Vector<Edge> ev = g.outgoing(u);
    Edge edge = null;
    //search to the edge
    for (Edge anEv : ev) {
      if (anEv.otherVertex(u).equals(v)) {
        edge = anEv;
        break;
      }
    }

    if (edge != null) {
      cat.debug("trying to delete "+edge);
      
      edge.deleteFrom(dispatcher);
      dispatcher.getGraphAlgorithm().finish();
    } else {
      cat.debug("trying to create "+u.name()+" - "+v.name());

      PGElement newElement;

      // A curved edge is used when the algorithm reports an edge from v to u already.
      if (dispatcher.getGraphAlgorithm().edgeExists(v, u)) {
        newElement = u.createCurvedEdge(dispatcher, v);        
      } else {
        newElement = u.createEdge(dispatcher, v);
      }

      if (directedEdges) {
        dispatcher.getGraphAlgorithm().makeDirectedEdge(newElement);        
      } else {
        dispatcher.getGraphAlgorithm().makeUndirectedEdge(newElement);        
      } 

      // finish is called after both deletion and creation.
      dispatcher.getGraphAlgorithm().finish();
    }
    return true;
  }

  public void setShowing(boolean showing) {
    this.showing = showing;
  }

  public boolean isShowing() {
    return showing;
  }

  public void setDirected(boolean directedEdges) {
    this.directedEdges = directedEdges;
  }

  private class MyComponent implements OverlayControl {
    private long lastclicktime;
    private int lastx, lasty;
    public static final int MAX_TIME = 500; // millisecs
    /**
     * Squared so no square root is needed: a click counts only if released within 500 ms and less
     * than 10 pixels away, e.g. dx 6 and dy 8 give 100, which is rejected.
     */
    public static final int MAX_DIST_SQ = 10 * 10;

    private Vector insp = new Vector(1);
    private boolean show = true;

    public MyComponent() {
      insp.add(SHOW_ADJM);
    }

    public Vector<Attribute> getInspectableAttributes() {
      return insp;
    }

    public void setAttribute(StringPGPair name, StringPGPair val) {
      Inspectable.Helper.setAttribute(this, name, val);
    }

    public void setAttribute(String name, String value) {
      Inspectable.Helper.setAttribute(this, name, value);
    }

    public void setAttribute(Attribute attribute, AttributeValue value) throws IllegalValueException,
        UnsupportedAttributeException {
      // Only attribute id SHOW_ADJ_MATRIX is handled; any other id throws.
      switch (attribute.getId()) {
        case ATT.SHOW_ADJ_MATRIX:
          // Only painting is suppressed; getPreferredSize below still reports the outer size.
          show = value.getAsBoolean();
          return;
        default:
          throw new UnsupportedAttributeException(this, attribute, value);
      }
    }

    public Object getAttribute(Attribute attribute, CindyFormatter formatter) throws UnsupportedAttributeException {
      switch (attribute.getId()) {
        case ATT.SHOW_ADJ_MATRIX:
          return show ? Boolean.TRUE : Boolean.FALSE;
        default:
          throw new UnsupportedAttributeException(this, attribute, null);
      }
    }

    public Inspectable[] getInspectableChildren() {
      return INS_CH;
    }

    public void addAttributeChangeListener(AttributeChangeListener listener) { }

    public void removeAttributeChangeListener(AttributeChangeListener listener) { }

    private CComponent comp = new CCanvas() {
      public void paint(Graphics graphics) {
        if (MyComponent.this.show)
          AdjacencyMatrix.this.paintBitmap((Graphics2D) graphics);
      }

      public Dimension getPreferredSize() {
        // Size comes from the outer matrix, so it is zero only when the outer showing flag is off.
        return new Dimension(AdjacencyMatrix.this.getWidth(), AdjacencyMatrix.this.getHeight());
      }
    };

    private MouseListener ml = new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        lastclicktime = System.currentTimeMillis();
        lastx = e.getX();
        lasty = e.getY();
      }

      public void mouseReleased(MouseEvent e) {
        int dx = e.getX() - lastx;
        dx *= dx;
        int dy = e.getY() - lasty;
        dy *= dy;
        if (System.currentTimeMillis() - lastclicktime < MAX_TIME && dx + dy < MAX_DIST_SQ) {
          performAction(dispatcher, e.getX(), e.getY());
        }
      }
    };

    private MouseMotionListener mml = new MouseMotionAdapter() {
    };

    public CComponent getComponent() {
      return comp;
    }

    public MouseListener getMouseListener() {
      return ml;
    }

    public MouseMotionListener getMouseMotionListener() {
      return mml;
    }

    public void cleanup() {
    }
  }

  public OverlayControl getInstance() {
    // Each call gives a new control with its own show flag and click state, all drawing the same
    // matrix.
    return new MyComponent();
  }

  /**
   * Returns the "normal" initial position of this element, i.e. where it appears when first turned on.
   */
  public Point getInitialPosition() {
    return new Point(5,5);
  }

  /**
   * Returns which corner is aligned to initially.
   */
  public int getCorner() {
    return CORNER_UPPER_LEFT;
  }

  public void setGraph (Graph g) {
    this.g = g;
  }
}
