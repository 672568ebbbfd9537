/*
 * Draws a first-in first-out queue of vertices as a column of cells between an entry arrow above
 * and an exit arrow below. add puts a vertex at the head of the list, while remove and peek take
 * the tail, so the head is the newest entry and the tail the oldest. paintBitmap draws the list in
 * order from the top down, so new vertices appear at the top and leave at the bottom. getInstance
 * wraps the queue in a new overlay control whose canvas paints it unless its SHOW_VERTEXQUEUE flag
 * is off.
 */
package de.telnetec.api.visage;

import de.telnetec.api.VisualElement;
import de.telnetec.controls.OverlayControl;
import de.telnetec.geometry.AttributeChangeListener;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.toolkit.CCanvas;
import de.telnetec.toolkit.CComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

public class VertexQueue implements VisualElement {
  public static final Attribute SHOW_VERTEXQUEUE=new BooleanAttr(ATT.TAB_GRAPHALG, ATT.G_GA_GENERIC, 11, ATT.SHOW_VERTEX_QUEUE);
	
  private LinkedList queue=new LinkedList();
  private static final int ELEM_HEIGHT = 15;
  private final static int ELEM_WIDTH = 30;
  private static final int PADDING = 2;

  public void paintBitmap(Graphics2D g) {
	  int minx = 0;
	  int maxx = minx + ELEM_WIDTH; 
	  int miny = 0;
	  // Two extra rows hold the arrows: with two vertices the drawing is 4 * 15 = 60 pixels high,
	  // and the cells span y = 15 to 45.
	  int maxy = miny + (queue.size()+2)*ELEM_HEIGHT;
	  g.setColor(Color.black);
	  
	  g.drawLine(minx, miny+ELEM_HEIGHT, minx, maxy-ELEM_HEIGHT);
	  g.drawLine(maxx, miny+ELEM_HEIGHT, maxx, maxy-ELEM_HEIGHT);
	  
	  // Draws size + 1 lines at y = 15, 30, ... so that every cell is closed; with two vertices
	  // they lie at 15, 30 and 45.
	  for(int i=1;i<=queue.size()+1;i++) {
		  int y = miny+i*ELEM_HEIGHT;
		  g.drawLine(minx, y, maxx, y);
	  }

	  int i = 1;
	  for(Iterator it=queue.iterator(); it.hasNext();) {
		  Vertex v = (Vertex) it.next();
		  g.setColor(v.getColor());
		  int y = miny+i*ELEM_HEIGHT;
		  // Each cell gets a dot of diameter 15 - 2 * 2 = 11 in the vertex's color at x = 2, then
		  // the first letter of its name at x = 17; names must be non-empty or substring throws.
		  int w = Math.min(ELEM_HEIGHT, ELEM_HEIGHT)-2*PADDING;
		  g.fillOval(minx+PADDING, y+PADDING, w, w);
		  g.setColor(Color.black);
		  g.drawString(v.name().substring(0, 1), minx+w+3*PADDING, y+12);
		  i++;
	  }
	  
	  // arrows
	  int x = (int)(minx + ELEM_WIDTH * 0.5);
	  int y = miny+ELEM_HEIGHT - PADDING;
	  g.drawLine(x, miny, x, y);
	  g.drawLine(x, y, x - 4, y - 4);
	  g.drawLine(x, y, x + 4, y - 4);

	  // The exit arrow starts 2 pixels below the last cell line and points down to maxy.
	  y = maxy-ELEM_HEIGHT + PADDING;
	  g.drawLine(x, y, x, maxy);
	  g.drawLine(x, maxy, x - 4, maxy - 4);
	  g.drawLine(x, maxy, x + 4, maxy - 4);
	  
  }

  public int getHeight(){ return (queue.size()+2)*ELEM_HEIGHT;}
  public int getWidth(){ return ELEM_WIDTH;}

  public void add(Vertex v){
   queue.addFirst(v);
  }
  public Vertex remove() {
	  // Takes the oldest vertex; removeLast, like getLast in peek, throws NoSuchElementException
	  // on an empty queue.
	  Vertex ret = (Vertex) queue.removeLast();
	  return ret;
  }

  public boolean isEmpty(){
   return queue.isEmpty();
  }
  public Vertex peek() {
   return (Vertex)queue.getLast();
  }
  public OverlayControl getInstance(){
	 return  new MyComponent();
  }

  public Point getInitialPosition(){
	 return new Point(5, 5);
  }
  public int getCorner(){ return CORNER_UPPER_LEFT;}


public void clear() {
	queue.clear();
}
/**
 * The canvas reads the queue's width and height on each call, so its preferred size grows and
 * shrinks with the queue; both mouse listeners are empty adapters.
 */
class MyComponent implements OverlayControl{
	private boolean show=true;
	private Vector insp=new Vector(1);
	public MyComponent(){
		insp.add(SHOW_VERTEXQUEUE);
	}
	public Vector<Attribute> getInspectableAttributes() {
		return insp;
	}
	public void setAttribute(String name, String value) {
		Inspectable.Helper.setAttribute(this, name, value);
	}
	public void setAttribute(StringPGPair name, StringPGPair val) {
		Inspectable.Helper.setAttribute(this, name, val);
	}
	
	/**
	 * Only the attribute id SHOW_VERTEX_QUEUE is handled, as it is the one in insp; any other attribute throws.
	 */
	public void setAttribute(Attribute a, AttributeValue value)
		throws IllegalValueException, UnsupportedAttributeException {
		switch (a.getId()) {
		case ATT.SHOW_VERTEX_QUEUE:
			show = value.getAsBoolean();
			return;
		default:
			throw new UnsupportedAttributeException(this, a, value);
		}
	}
	
	public Object getAttribute(Attribute a, CindyFormatter f)
		throws UnsupportedAttributeException {
		switch (a.getId()) {
		case ATT.SHOW_VERTEX_QUEUE:
			return show? Boolean.TRUE : Boolean.FALSE;
		default:
			throw new UnsupportedAttributeException(this, a, null);
		}
	}
	public Inspectable[] getInspectableChildren() {
	  return NO_INSPECTABLE_CHILDREN;
	}
	public void addAttributeChangeListener(AttributeChangeListener listener) {}
	public void removeAttributeChangeListener(AttributeChangeListener listener) {}
	
	public CComponent getComponent() {
		return comp;
	}
	public MouseListener getMouseListener() {
		return ml;
	}
	public MouseMotionListener getMouseMotionListener() {
		return mml;
	}
	private MouseListener ml=new MouseAdapter() {};
	private MouseMotionListener mml=new MouseMotionAdapter() {};
	
	private CCanvas comp=new CCanvas() {
		public void paint(Graphics graphics) {
			if (MyComponent.this.show){
				VertexQueue.this.paintBitmap((Graphics2D)graphics);
			}
		}
		
		public Dimension getPreferredSize() {
			return new Dimension(VertexQueue.this.getWidth(), VertexQueue.this.getHeight());
		}
	
	};



	public void cleanup() {
	}
}

}
