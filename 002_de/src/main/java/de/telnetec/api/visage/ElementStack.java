/*
 * Draws a stack as a column of cells under a header row of arrows. Subclasses push and pop through
 * pushImpl, popImpl and peekImpl, and draw each entry in paintElem. paintBitmap sizes everything
 * from getWidth and getHeight, so a subclass that overrides getWidth widens the drawing. Each
 * getInstance call returns a new overlay control whose canvas paints the stack unless that
 * control's own SHOW_STACK flag is off.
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
import java.util.Stack;
import java.util.Vector;

public abstract class ElementStack implements VisualElement {
	/**
	 * Shared inspector attribute; its id ATT.SHOW_STACK is the only case the controls'
	 * setAttribute and getAttribute accept.
	 */
	public static final Attribute SHOW_STACK=new BooleanAttr(ATT.TAB_GRAPHALG, ATT.G_GA_GENERIC, 11, ATT.SHOW_STACK);
 
	/**
	 * Index 0 is the bottom; Stack.push, pop and peek work on the last element, which is the top.
	 */
	protected Stack stack=new Stack();
	
	public OverlayControl getInstance(){
		return  new MyComponent();
	}
	
	public Point getInitialPosition(){
	 	return new Point(5, 5);
	}
	public int getCorner(){ return CORNER_UPPER_LEFT;}
	
	static final int ELEM_HEIGHT = 15;
	private final static int ELEM_WIDTH = 30;
	static final int PADDING = 2;

	/**
	 * One row per entry plus one header row for the arrows, e.g. three entries give 4 * 15 = 60
	 * pixels.
	 */
	public int getHeight(){ return (stack.size()+1)*ELEM_HEIGHT;}
	public int getWidth(){ return ELEM_WIDTH;}


    public boolean isEmpty()
    {
     return stack.isEmpty();
    }

    public void clear() {
	 stack.clear();
	}


    void pushImpl(Object o)
    {
    	 stack.push(o);
    }
    /**
     * Throws EmptyStackException on an empty stack, as peekImpl does, so callers check isEmpty
     * first.
     */
    Object popImpl()
    {
     return stack.pop();
    }
    Object peekImpl()
    {
     return stack.peek();
    }
	
	public void paintBitmap(Graphics2D g) {
		int minx = 0;
		int maxx = minx + getWidth(); 
		int miny = 0;
		int maxy = miny + getHeight();
		g.setColor(Color.lightGray);
		g.fillRect(minx, miny+ELEM_HEIGHT, maxx - minx + 1, maxy-miny-ELEM_HEIGHT+1);
		g.setColor(Color.black);
		g.drawLine(minx, miny+ELEM_HEIGHT, minx, maxy);
		g.drawLine(maxx, miny+ELEM_HEIGHT, maxx, maxy);
		// Draws size + 1 horizontal lines so that every cell is closed at top and bottom; with
		// three entries they fall at y = 15, 30, 45 and 60.
		for(int i=1;i<=stack.size()+1;i++) {
		  	int y = miny+i*ELEM_HEIGHT;
			g.drawLine(minx, y, maxx, y);
		}
		for(int i=0;i<stack.size();i++) {
		  	Object v = stack.get(i);
			// Index 0 lands in the lowest cell and the top entry right under the header: with
			// three entries index 0 is drawn at y = 45 and index 2 at y = 15.
			int y = miny+(stack.size()-i)*ELEM_HEIGHT;
			// Equals 15 - 2 * 2 = 11; it is passed as the width, while the full 15-pixel cell
			// height goes as h.
			int w = Math.min(ELEM_HEIGHT, ELEM_HEIGHT)-2*PADDING;
			paintElem(g, v, minx, y, w, ELEM_HEIGHT); 
		}
		paintTopDecoration(g, minx, miny);
	}

	protected abstract void paintElem(Graphics2D g, Object v, int x, int y, int w, int h);


	/**
	 * Two header arrows: at 40% of the width one points down toward the cells, at 60% one points
	 * up out of them; for width 30 they stand at x = 12 and 18 and reach y = 13.
	 */
	protected void paintTopDecoration(Graphics2D g, int minx, int miny) {
		int x = (int)(minx + getWidth() * 0.4);
		int y = miny + ELEM_HEIGHT - PADDING;
		g.drawLine(x, miny, x, y);
		g.drawLine(x, y, x - 4, y - 4);
		g.drawLine(x, y, x + 4, y - 4);
		
		x = (int)(minx + getWidth() * 0.6);
		g.drawLine(x, miny, x, y);
		g.drawLine(x, miny, x - 4, miny + 4);
		g.drawLine(x, miny, x + 4, miny + 4);
	}

	public boolean dontSave(){ return true;}

	
	/**
	 * The canvas reads the stack's width and height on each call, so its preferred size follows
	 * pushes and pops; both mouse listeners are empty adapters.
	 */
	private class MyComponent implements OverlayControl{
		private boolean show=true;
		private Vector<Attribute> insp=new Vector<Attribute>(1);
		public MyComponent(){
			insp.add(SHOW_STACK);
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
		 * Only the attribute id SHOW_STACK is handled, as it is the one in insp; any other attribute
		 * throws.
		 */
		public void setAttribute(Attribute a, AttributeValue value)
			throws IllegalValueException, UnsupportedAttributeException {
			switch (a.getId()) {
			case ATT.SHOW_STACK:
				show = value.getAsBoolean();
				return;
			default:
				throw new UnsupportedAttributeException(this, a, value);
			}
		}

		public Object getAttribute(Attribute a, CindyFormatter f)
			throws UnsupportedAttributeException {
			switch (a.getId()) {
			case ATT.SHOW_STACK:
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
					ElementStack.this.paintBitmap((Graphics2D)graphics);
				}
			}
			
			public Dimension getPreferredSize() {
				return new Dimension(ElementStack.this.getWidth(), ElementStack.this.getHeight());
			}
		
		};
		public void cleanup() {
		}
	}

}
