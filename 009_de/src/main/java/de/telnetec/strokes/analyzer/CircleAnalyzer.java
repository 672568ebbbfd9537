/*
 * Recognizes a small dot-like stroke and turns it into a point. score accepts a single stroke
 * whose bounding box stays within maxArea and maxSize. It records in state whether the stroke's
 * element list also holds exactly two points whose screen midpoint lies near the box center.
 * perform then either places a point at the box center (state 1) or creates the midpoint of those
 * two points (state 2). In both cases the point is sized by snapping the box's mean half-extent
 * onto sizeLevels with pickLevel. setContext resets state, so each new stroke starts rejected.
 */
package de.telnetec.strokes.analyzer;

import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.IntRangeProperty;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.math.Location;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Analysator;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokeContext;
import de.telnetec.strokes.distiller.Bounds;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

public class CircleAnalyzer extends AbstractAnalyzer {
	/**
	 * 0 means rejected, 1 means a plain dot and 2 means the midpoint of two points; set by score
	 * and read by perform and drawIcon.
	 */
	int		state = 0;
	
	/**
	 * Default size levels, ascending as pickLevel requires.
	 */
	private static final int[] thresholds
		= new int[] {1, 3, 5, 8, 12, 15, 18}; 
		
	/**
	 * Stored squared so that score can compare it directly with squaredDistance; the default of 20
	 * is kept as 400.
	 */
	private int toleranceSq = 20*20;
	private int maxArea = 400;
	private int maxSize = 30;

	private PointElement startElement;
	private PointElement endElement;

	private int[] sizeLevels = thresholds;
	
	public static Attribute toleranceAttribute 
		= new IntRangeProperty(9, 1, 1, 151, 5, 50);
	
	public static Attribute maxAreaAttribute
		= new IntRangeProperty(9, 1, 2, 152, 100, 600);

	public static Attribute maxSizeAttribute
		= new IntRangeProperty(9, 1, 3, 153, 10, 50);
	protected static Vector attributes = new Vector();
	static {
		attributes.addAll(AbstractAnalyzer.baseAttributes);
		attributes.add(toleranceAttribute);
		attributes.add(maxAreaAttribute);
		attributes.add(maxSizeAttribute);
	}

	public Vector getAttributes() {
		return attributes;
	}
	public Object getAttribute(Attribute a, de.telnetec.geometry.Attribute x) throws AttributeException {
		switch (a.getId()) {
			case 151:
				// Reports the square root truncated, so a tolerance set to 7 is stored as 49 and
				// read back as 7.
				return new Integer((int)Math.sqrt(toleranceSq));
			case 152:
				return new Integer(maxArea);
			case 153:
				return new Integer(maxSize);
			default:
				return super.getAttribute(a, x);
		}
	}
	public void setAttributeValue(Attribute a, PropertyValue pv) throws AttributeException2,
			de.telnetec.inspector.AttributeException {
		switch(a.getId()) {
			case 151:
				toleranceSq = pv.asInt()*pv.asInt();
				break;
			case 152:
				maxArea = pv.asInt();
				break;
			case 153:
				maxSize = pv.asInt();
				break;
			default:
				super.setAttributeValue(a, pv);
		}
	}
	private Point tmpPoint1 = new Point(), tmpPoint2 = new Point();
	public CircleAnalyzer() {
		super();
	}
	/**
	 * The levels passed in must be non-empty and ascending for pickLevel to work.
	 */
	public CircleAnalyzer(int[] sizeLevels) {
		this.sizeLevels = sizeLevels;
	}
	public void setContext(StrokeContext context) {
		state = 0;
		super.setContext(context);
	}
	public int score() {
		// Any stroke count other than one rejects the gesture and resets state.
		if (context.getStrokeCount()!=1) {
			state = 0;
			return -1;
		}
		Stroke stroke = context.getStroke();
		Bounds c =(Bounds) stroke.getAttribute("Area");
		// Too large a box rejects the gesture; with maxSize 30, a box 31 wide fails even if its
		// area is small.
		if (c.getArea()>maxArea 
		    || c.getWidth()>maxSize 
		    || c.getHeight()>maxSize) {
			state = 0;
			return -1;
		}
		
		// A stroke that passes the size check counts as at least a plain dot.
		state  = 1;
		ElementList points = context.getStroke().getElements();
		if (points.countPoints()==2) {
			context.getStroke().getViewPort().layoutManager.worldToScreen(points.getPoint(0).tracing, tmpPoint1);
			context.getStroke().getViewPort().layoutManager.worldToScreen(points.getPoint(1).tracing, tmpPoint2);
			// Averaging the screen positions of the two points gives their midpoint, which is then
			// checked against the box center.
			tmpPoint1.x+=tmpPoint2.x; tmpPoint1.x /= 2;
			tmpPoint1.y+=tmpPoint2.y; tmpPoint1.y /= 2;
			Bounds b = (Bounds) Bounds.getBounds(context.getStroke());
			// For example, a midpoint of (100,100) and a box center of (110,105) give 100+25=125,
			// which is below 400, so state becomes 2.
			if (squaredDistance(tmpPoint1.x, tmpPoint1.y, b.getX()+b.getWidth()/2, b.getY()+b.getHeight()/2)
				< toleranceSq ) {
				state =2;
				startElement = points.getPoint(0);
				endElement = points.getPoint(1);
			}
		}
		// Both accepted states score the same 100; state alone decides what perform builds.
		return 100;
	}
	/**
     * @see de.telnetec.strokes.StrokeAnalyzer#getStrokes()
     */
    public Analysator[] getStrokes() {
        return strokes;
    }

    private static Analysator[] strokes = new Analysator[] {new Bounds()};

	public void drawIcon(Graphics g , int x, int y, int w, int h) {
        x += w/2-5;
        y += h/2-5;
		g.setColor(Color.red);
		g.fillOval(x, y, 10, 10);
		g.setColor(Color.black);
		g.drawOval(x, y, 10, 10);
		// In the midpoint state, two small dots are drawn on either side of the circle.
		if (state == 2) {
			g.setColor(Color.black);
			g.fillOval(x-11, y+3, 4, 4);
			g.fillOval(x+17, y+3, 4, 4);
		}
	}
	public void perform(Dispatcher dispatcher, ViewPort viewport) {
		Stroke stroke = context.getStroke();
		Bounds c =(Bounds) Bounds.getBounds(stroke);
		PGElement center; 

		// The context location is set to the box center whether or not anything is built.
		context.setLocation(new Location( c.getX()+c.getWidth()/2, c.getY()+c.getHeight()/2));
		if (state == 1)  {
			center = findElementAt(viewport, dispatcher, c.getX()+c.getWidth()/2, c.getY()+c.getHeight()/2);
			center.startScribble(context.getScribble(), dispatcher);
			// Mean half-extent plus one; for example, a 12x8 box gives 6, which pickLevel maps to
			// 5 with the default levels.
			int size = (c.getWidth()+c.getHeight())/4+1;
			center.appearance.setSize(pickLevel(size, sizeLevels));
			dispatcher.repainter.repaint(dispatcher);
			dispatcher.undoStack.push((UndoOperation) null);
		} else if (state == 2) {
			center = midElement(dispatcher, startElement, endElement);
			center.startScribble(context.getScribble(), dispatcher);
			int size = (c.getWidth()+c.getHeight())/4+1;
			center.appearance.setSize(pickLevel(size, sizeLevels));
			center.algorithm.refreshLabel();
			Dispatcher.repainter.repaint(dispatcher);

            dispatcher.undoStack.push((UndoOperation) null);
		}	

		// Clears the selection even when state is 0 and nothing was built.
		dispatcher.kernel.clearSelection();
	}
    /**
     * Returns the largest level not above size, or the first level when size is below all of them.
     * With the default levels, 6 stops the loop at 8 and returns 5, 0 returns 1, and 30 runs off
     * the end and returns 18. The array must not be empty.
     */
    public static int pickLevel(int size, int[] sizeLevels) {
        int i=0;
        for (;i<sizeLevels.length;i++)
            if (sizeLevels[i]>size)
                break;
        if (i==0)
           return sizeLevels[i];
        else
            return sizeLevels[i-1];
    }
	public int getMode() {
		return 128;
	}
	
}
