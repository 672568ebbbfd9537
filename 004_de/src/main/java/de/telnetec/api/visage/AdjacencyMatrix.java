/*
 * Draws the graph's adjacency matrix as a grid of 12-pixel cells and lets a click toggle the edge
 * between two vertices. Row 0 and column 0 hold the first letters of the vertex labels in the
 * order of graph.getVertices. Each inner cell shows 1 or 0, white if a visible connecting edge
 * exists and black otherwise. handleClick maps pixels back to vertex indices through
 * graph.getVertex, then removes the edge it finds or creates one through the port's API and
 * refreshes. createInstance wraps this object in an AdjacencyMatrixTool, which supplies the panel
 * and mouse listeners.
 */
package de.telnetec.api.visage;

import app.export.Tool;
import app.export.ToolInstance;
import app.export.NumericOptionKey;
import app.export.Extension;
import app.export.OptionKey;
import app.export.Logger;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.CindyController;
import de.telnetec.ports.GraphicsUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Iterator;

public class AdjacencyMatrix implements Tool {
	private static final Logger log = Logger.getInstance();	
		
	private Graph graph;
    CindyController port; 

	private boolean visible = true;
	private boolean directed = false;
	
	/**
	 * Position of the cross marker; paint draws the highlight and the cross only when both values
	 * are non-negative.
	 */
	private int lastX = -1;
	private int lastY = -1;

	/**
	 * Zero-based row and column of the highlighted cell; the +1 in paint skips the header row and
	 * column.
	 */
	private int xsel = -1;
	private int ysel = -1;
	
	public static final OptionKey ATTRIBUTE_KEY = new NumericOptionKey(7, 49, 10, 167);
		
	static final Extension[] NO_ATTRIBUTES = new Extension[0];

	public AdjacencyMatrix(Graph graph) {
		this.graph = graph;
		this.port = graph.owner.port;
	}

	public final int getWidth() {
		if (!visible) return 0;
		
		// One extra cell for the header row and column, for example 4 vertices give (4+1)*12 = 60
		// pixels; 0 while hidden.
		return (graph.getVertexCount() + 1) * 12; 
	}

	public final int getHeight() {
		return getWidth();
	}

	public final void paint(Graphics2D gBuffer) {
		if (!visible) return;
		
		gBuffer.setFont(GraphicsUtil.textFont); 

		if ((lastX >= 0) && (lastY >= 0)) {
			gBuffer.setColor(Color.yellow);
			gBuffer.fillRect((xsel+1) * 12, (ysel+1) * 12, 12, 12);
			gBuffer.setColor(Color.red);
			gBuffer.drawLine(lastX-2, lastY-2, lastX + 2, lastY + 2);
			gBuffer.drawLine(lastX + 2, lastY-2, lastX-2, lastY + 2);
		}
		
		int m = graph.getVertexCount();
		int s = getWidth();
		
		gBuffer.setColor(Color.black);
		
		int i = 1;
		// Runs exactly m times using next without hasNext, which relies on getVertices holding
		// getVertexCount entries.
		for (Iterator iter = graph.getVertices().iterator(); i <= m; ++i) {
			
			gBuffer.drawLine(0, i * 12, s, i * 12);
			gBuffer.drawLine(i * 12, 0, i * 12, s);
			
			Vertex v = (Vertex)iter.next();
			String label = v.getLabel();
			gBuffer.setColor(v.isVisible() ? Color.white : Color.black);
			gBuffer.drawString(label, i * 12 + 2, 10);
			gBuffer.drawString(label, 2, (i + 1) * 12 - 2);
			gBuffer.setColor(Color.black);
		}
		
		i = 1;
		for (Iterator iteri = graph.getVertices().iterator(); iteri.hasNext(); ++i) {
			// j starts at 2 because the text baseline j*12-2 must fall inside row j-1, for example
			// 22 lies in the first data row, which spans 12 to 24.
			int j = 2;
			Vertex vi = (Vertex)iteri.next();			
			for (Iterator iterj = graph.getVertices().iterator(); iterj.hasNext(); ++j) {
				Vertex vj = (Vertex)iterj.next();
				
				boolean connected = false;
				Color c = Color.black;
				for (Iterator iter = graph.getEdges(vj).iterator(); iter.hasNext();) {
					Edge edge = (Edge) iter.next();
					
					// A cell is 1 if any edge of vj leads to vi; it turns white if any such edge
					// is visible.
					if (edge.opposite(vj).equals(vi)) {
						connected = true;
						if (edge.isVisible()) {
							c = Color.white;
						}
					}
				}
				
				gBuffer.setColor(c);
				gBuffer.drawString(connected ? "1" : "0", i * 12 + 2, j * 12 - 2);
			}
		}
	}

	public final boolean handleClick(CindyController port, int xpos, int ypos) {
		// Example: a click at x=30, y=40 gives col 30/12-1 = 1 and row 40/12-1 = 2. Headers give
		// -1, and the diagonal is ignored since no self-loops are made.
		int row = ypos / 12 - 1; 
		int col = xpos / 12 - 1;
		if ((row == -1) || (col == -1) || (row == col))
			return true;
		
		Vertex first = null;
		Vertex second = null;
		
		try {
			first = graph.getVertex(row);
			second = graph.getVertex(col);
		} catch (Exception ex) {
			// Any failure to look up a vertex, such as a click beyond the last row, is treated as
			// a click outside the matrix.
			return true;
		}
		
		Edge edge = null;
		for (Iterator iter = graph.getEdges(first).iterator(); iter.hasNext();) {
			Edge potEdge = (Edge) iter.next();
			
			if (potEdge.opposite(first).equals(second)) {
				edge = potEdge;
				break;
			}
		}
		

		if (edge != null) {
			// Only the first edge found between the two vertices is removed per click.
			edge.removeFrom(port);
		} else {
			PGElement el;
			// The new edge is created directed when the API reports direction between the pair,
			// and it is registered as directed or undirected according to the directed flag.
			if (port.getApi().isDirectedBetween(second, first)) {
				el = first.createDirectedEdge(port, second);
			} else {
				el = first.createEdge(port, second);					
			}
			
			if (directed)
    			port.getApi().addDirectedEdge(el);
			else
    			port.getApi().addEdge(el);
		}
		
		port.getApi().refresh();

		// Always reports the click as handled.
		return true;
	}

	public final void setVisible(boolean b) {
		visible = b;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final void setDirected(boolean b) {
		directed  = b;
	}

	// Tool interface

	@Override
	public final ToolInstance createInstance() {
		return new AdjacencyMatrixTool(this);
	}

	@Override
	public final Point getOffset() {
		return new Point(5,5);
	}

	@Override
	public final int getMode() {
		return 0;
	}

	public final void setGraph(Graph graph) {
		this.graph = graph;
	}
}
