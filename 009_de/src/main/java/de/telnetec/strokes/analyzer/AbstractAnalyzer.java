/*
 * Base class for stroke analyzers. Each subclass scores the current stroke from a shared
 * StrokeContext, draws an icon and performs its construction. This base supplies the context, a
 * class-derived name, and an inspector surface that lists only baseAttributes and refuses reads
 * and writes. Static helpers turn a screen position into a point element and build joins and
 * midpoints through the algorithm lifecycle, adding the outputs to the dispatcher and repainting.
 * setContext has to run before score or perform, since subclasses read the stroke from the context
 * there.
 */
package de.telnetec.strokes.analyzer;

import de.telnetec.algorithms.Constructible;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.animations.Scribble;
import de.telnetec.geometry.ElementChangeListener;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.AttributeNode;
import de.telnetec.inspector.GeometryListenerList;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ScribbleLayout;
import de.telnetec.ports.Style;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Analysator;
import de.telnetec.strokes.StrokeAnalyzer;
import de.telnetec.strokes.StrokeContext;

import java.awt.Graphics;
import java.util.Vector;

public abstract class AbstractAnalyzer implements StrokeAnalyzer {
    private static final org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger("de.telnetec.strokes.analyzer.AbstractAnalyzer");
	/**
	 * Replaced on every setContext call; subclasses read the current stroke from it in score and
	 * perform.
	 */
	protected StrokeContext context;
	
	/**
	 * Subclasses copy its contents into their own lists in static initializers, so anything added
	 * here afterwards does not reach those lists.
	 */
	protected static Vector baseAttributes = new Vector(1);
	
	private GeometryListenerList listeners = new GeometryListenerList();

	/**
	 * Filled lazily by getName and reused after that.
	 */
	private String name;

	private static Vec tmpVec = new Vec();
	
	public abstract int score();
	public abstract void perform(Dispatcher dispatcher, ViewPort viewport);
	public abstract void drawIcon(Graphics g , int x, int y, int w, int h);
	public abstract Analysator[] getStrokes();
	/**
	 * Does nothing by default; InfoAnalyzer overrides it because its score needs the dispatcher.
	 */
	public void setDispatcher(Dispatcher dispatcher) {
	}
    
    /**
     * @see de.telnetec.strokes.StrokeAnalyzer#addFilter(de.telnetec.geometry.ElementChangeListener)
     */
    public void addFilter(ElementChangeListener filter) {
        listeners.removeListener(filter);
    }
    /**
     * @see de.telnetec.strokes.StrokeAnalyzer#removeFilter(de.telnetec.geometry.ElementChangeListener)
     */
    public void removeFilter(ElementChangeListener filter) {
        listeners.addListener(filter);
    }
	/**
	 * Default list for analyzers without tunable settings; CircleAnalyzer and SelectAnalyzer
	 * return extended lists.
	 */
	public Vector getAttributes() {
		return baseAttributes;
	}
    /**
     * @see de.telnetec.inspector.InspectableElement#setAttribute(de.telnetec.geometry.StringPGPair, de.telnetec.geometry.StringPGPair)
     */
    public void setAttribute(StringPGPair attribute, StringPGPair value) {
        throw new UnsupportedOperationException();
    }
    /**
     * @see de.telnetec.inspector.InspectableElement#setProperty(java.lang.String, java.lang.String)
     */
    public void setProperty(String property, String value) {
		throw new UnsupportedOperationException();
    }
	/**
	 * No attribute is readable here, so subclasses handle their own ids and fall back to this for
	 * any other id, which then throws with a null value.
	 */
	public Object getAttribute(Attribute a,	de.telnetec.geometry.Attribute ae) throws AttributeException {
		throw new AttributeException(this, a, null);
	}
    /**
     * Subclass setters end here for unknown ids, and the rejected value is passed into the
     * exception.
     */
    public void setAttributeValue(Attribute a, PropertyValue pv) throws AttributeException2, AttributeException {
		throw new AttributeException(this, a, pv);
	}
    public AttributeNode[] getAttributeDescriptors() {
        return AttributeNode.NO_NODES;
    }
    // Returns the point under (x, y), adding the found element to the construction if it is new.
    protected static PointElement findElementAt(ViewPort viewport, Dispatcher dispatcher, int x, int y) {
		// The shared element handler is cleared first so hits left from an earlier lookup are not
		// mixed into this one.
		dispatcher.elementHandler.clear();
		viewport.findViewsAt(dispatcher.elementHandler, x,y);
		PGElement target 
			= dispatcher.elementHandler.findElement(dispatcher.kernel.getSelection());
		PointElement pel;
		// A null name marks an element not yet registered, so it goes through addElement; the cast
		// assumes the hit is a point either way.
		if (target.name==null) {
			pel = (PointElement) dispatcher.addElement(target);
		} else {
			pel = (PointElement) target;
		}
		// A point gets a scribble only once; the cast requires the viewport's layout manager to be
		// a ScribbleLayout.
		if (pel.getScribble()==null)
			pel.startScribble(Scribble.register(((ScribbleLayout) viewport.layoutManager).random), dispatcher);
		return pel; 
	}
	/**
     * @see de.telnetec.strokes.StrokeAnalyzer#setContext(de.telnetec.strokes.StrokeContext)
     */
    public void setContext(StrokeContext context) {
        this.context = context;
    }
    /**
     * Returns the simple class name, computed once.
     */
    public String getName() {
        // Example: "de.telnetec.strokes.analyzer.LineAnalyzer" becomes "LineAnalyzer". A name
        // without a dot stays whole because lastIndexOf gives -1.
        if (name == null) {
            name = getClass().getName();
            name = name.substring(name.lastIndexOf('.') + 1);
        }
        return name;
    }
    /**
     * Always repaints; use the four-argument form to defer the repaint.
     */
    public static PGElement joinElements(Dispatcher dispatcher, PGElement pel1, PGElement pel2) {
    	return joinElements(dispatcher, pel1, pel2, true);
    }
    public static PGElement joinElements(Dispatcher dispatcher, PGElement pel1, PGElement pel2, boolean update) {
        // The Join is driven in a fixed order: take the selection as input list, set both
        // elements, create the output, compute the result, reset, and only then read the outputs.
        Constructible join = new Join();
        join.acceptsInputList(dispatcher.kernel.getSelection());
        join.setElements(new PGElement[] {pel1, pel2});
        join.createOutput();
        join.updateResult();
        join.onReset();
        join.getType();
        PGElement[] output = join.getOutput();
        
        PGElement line = null;
        // Every output gets the shared default style and is registered; the last registered
        // element is returned, or null if the join produced none.
        for (int i=0;i<output.length;i++) {
            output[i].appearance = Style.defaultStyle;
            line = dispatcher.addElement(output[i]);
    	}
        // Passing false lets a caller build several joins and repaint once.
        if (update)
        	Dispatcher.repainter.repaint(dispatcher);
        return line;
	}
    /**
     * Drives Mid through the same lifecycle as joinElements, but passes the two points as an
     * ElementList and registers only the first output. Its style is copied from the dispatcher's
     * default style rather than assigned, and it always repaints.
     */
    public static PGElement midElement(Dispatcher dispatcher, PGElement pel1, PGElement pel2) {
        Mid mid = new Mid();
        mid.acceptsInputList(dispatcher.kernel.getSelection());
        ElementList list = new ElementList();
        list.add(pel1); list.add(pel2);
        mid.setInput(list);
        PGElement[] midOutput = mid.createOutput();
        mid.updateResult();
        mid.onReset();
        mid.getType();
        PGElement midResult = dispatcher.addElement(midOutput[0]);
        midResult.appearance.copyFrom(dispatcher.styles.getDefaultStyle());
        Dispatcher.repainter.repaint(dispatcher);
        return midResult;
    }
    /**
     * Squared distance lets callers compare against squared thresholds without a square root; for
     * example, (0,0) and (3,4) give 25.
     */
    static int squaredDistance(int x1,int y1,int x2,int y2) {
        return (x1-x2)*(x1-x2)+(y1-y2)*(y1-y2);
    }
    public abstract int getMode();
}
