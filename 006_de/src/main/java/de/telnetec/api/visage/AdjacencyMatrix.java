/*
 * Draws a graph's adjacency matrix as a grid of 12-pixel cells and edits edges on click. paint
 * writes vertex names along the top row and the left column. It then puts a 1 or 0 in each cell
 * for whether the row vertex has an outgoing edge to the column vertex, drawing selected vertices
 * and edges in white. handleClick maps a click to a row vertex and a column vertex; it calls draw
 * on an existing edge between them or, through the document's graph algorithm, creates a missing
 * one. When hidden, paint draws nothing and the size is 0.
 */
package de.telnetec.api.visage;

import de.telnetec.api.VisualElement;
import de.telnetec.algorithms.FormulaJsonReader;
import de.telnetec.controls.InspectorPanel;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.BoundProperty;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.Property;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.API;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

@Applet
@Application
@API
public class AdjacencyMatrix implements VisualElement {

	/**
	 * logger instance
	 */
	private static final Logger log = 
			Logger.getLogger("de.telnetec.api.AdjacencyMatrix");	
	
	private Graph graph;
	Dispatcher document;
	
    private boolean showing = true;
	private boolean directed = false;

	/**
	 * While both mouse coordinates are -1, paint draws neither the yellow cell nor the red cross.
	 */
	private int mouseX = -1;
    private int mouseY = -1;
    
    private int selectedColumn = -1;
    private int selectedRow = -1; 
    
	public static final Property layout = new BoundProperty(7, 49, 10, 167);
	static final Inspectable[] emptyItems = {};

	@Application
	@API
	public AdjacencyMatrix(Graph graph) {
		this.graph = graph;
		this.document = graph.algorithm.kernel;
	}

	/**
	 * @return height of the matrix in screen pixels depending on the 
	 * matrix size (graph.numVertices()) and whether matrix is showing.
	 */	
	public final int getPixelSize() {
		// One row and column per vertex plus the name header: 4 vertices give 5 * 12 = 60 pixels.
		return showing ? (graph.numVertices() + 1) * 12 : 0;
	}

	public final int getExtent() {
		return getPixelSize();
	}

	public final void paint(Graphics2D g) {
	
		if (!showing) {
			return;
		}
		g.setFont(FormulaJsonReader.font);
		
		if (mouseX >= 0 && mouseY >= 0) {

			g.setColor(Color.yellow);
			g.fillRect(selectedColumn*12+12, selectedRow*12+12, 12,12);

			g.setColor(Color.red);
			g.drawLine(mouseX-2, mouseY-2, mouseX+2, mouseY+2);
			g.drawLine(mouseX+2, mouseY-2, mouseX-2, mouseY+2);
		}

		int max = graph.numVertices();
		int size = this.getPixelSize();
		g.setColor(Color.black);

		int y;
		int x;

		// next() is called without hasNext(), so vertices() must yield at least numVertices()
		// items, in the same order as the later passes.
		Iterator vs = graph.vertices().iterator();
		for (x=1;x<=max;x++) {
			
			g.drawLine(0, x*12, size, x*12);
			g.drawLine(x*12, 0, x*12, size);
			
			Vertex r1 = (Vertex)vs.next();
			String vn = r1.name();
			g.setColor(r1.isSelected() ? Color.white : Color.black);
			g.drawString(vn, x*12+2, 10);
			g.drawString(vn, 2, (x+1)*12-2);
			g.setColor(Color.black);
		}
		
		x=1;
		vs = graph.vertices().iterator();
		while(vs.hasNext()) {
			
			Vertex r1 = (Vertex)vs.next();
			y=2;
			
			// The outer vertex r1 picks the column x and the inner vertex r2 the row. Text sits on
			// its baseline, so the first data row (pixels 12 to 24) gets y = 2 and is drawn at 2 *
			// 12 - 2 = 22.
			Iterator it = graph.vertices().iterator();
			while(it.hasNext()){
				Vertex r2 = (Vertex)it.next();
				boolean relation = false;
				Iterator it3 = graph.outgoing(r2).iterator();
				Color collor = Color.black;
				while(it3.hasNext()){
					Edge st = (Edge)it3.next();
					// The cell is 1 when any outgoing edge of r2 reaches r1, and it turns white if
					// any such edge is selected.
					if (st.otherVertex(r2).equals(r1)) {
						relation = true;
						if (st.isSelected()) collor = Color.white;
					}
				}
				
				g.setColor(collor);
				g.drawString(relation?"1":"0", x*12+2, y*12-2);
				y+=1;
			}
			
			x+=1;

		}
	}

	/**
	 * Always returns true, also for header, diagonal or out-of-range clicks.
	 */
	public final boolean handleClick(Dispatcher kernel,int mx, int my) {
		// The row comes from my and the column from mx: a click at (30, 40) gives row 2 and column
		// 1. Header cells give -1 and cells on the diagonal are ignored.
		int x = (my/12)-1;
		int y = (mx/12)-1;
		
		if (x!=-1 && y!=-1 && x != y) {
			Vertex r1;
			Vertex r2;
			try {
				r1 = graph.vertex(x);
				r2 = graph.vertex(y);	
			} catch(Exception fe) {
				log.debug(fe);
				return true;
			}
			
			Edge found = null;
			for(Edge st : (Vector<Edge>) graph.outgoing(r1)) {
				if (st.otherVertex(r1).equals(r2)) {
					found = st;
					break;
				}
			}
			
			if (found != null) {
				log.debug("trying to delete " + found);
				found.draw(kernel);
			} else {
				log.debug("trying to create " + r1.name() +" - " + r2.name());
				
				PGElement root;
				// When the opposite edge from r2 to r1 already exists, the new element is built
				// with edgeTo, otherwise with segmentTo; directed then decides how the algorithm
				// registers it.
				if (kernel.getGraphAlgorithm().edgeExists(r2, r1)) {
					root = r1.edgeTo(kernel, r2);
				} else {
					root = r1.segmentTo(kernel,r2);
				}
				
				if (directed) {
					kernel.getGraphAlgorithm().addDirected(root);
				} else {
					kernel.getGraphAlgorithm().addUndirected(root);							
				}
			}
			kernel.getGraphAlgorithm().finish();
			return true; 
		}

		return true;
	}

	/**
	 * @param showing true if this AdjacencyMatrix should be shown on
	 * the viewport, false otherwise
	 * @see AdjacencyMatrix#isShowing()
	 */
	@API
	public void setShowing(boolean showing) {
		this.showing = showing;
	}
	
	/**
	 * @return true if the AdjacencyMatrix is currently visible on the viewport
	 * @see AdjacencyMatrix#setShowing(boolean)
	 */
	@API
	public boolean isShowing() {
		return showing;
	}
	
	@API
	public void setDirected(boolean preference) {
		this.directed = preference;
	}	

	@Override
	public final InspectorPanel createInspector() {
		return new AdjacencyMatrixControl(this);
	}	
	
	@Override
	public final Point getAnchor() {
		return new Point(5,5);
	}	
	
	@Override
	public final int getLayer() {
		return 0;
	}	
	
	@API
	public void setGraph(Graph graph) {
		this.graph = graph;
	}


}
