/*
 * Base class for analyzers that build geometry from a stroke. Geometry add and remove callbacks
 * are passed on to an inspector, and attribute and inspector writes are refused. The static
 * helpers mostly share one pattern: create an algorithm, give it the construction model and its
 * inputs, let it create outputs, run its calculate, update and refresh steps, and add the outputs
 * through the dispatcher. Some helpers instead delegate to dispatcher.runAlgorithm. bisectorSector
 * and evaluateLine work on one static scratch vector shared by all analyzers.
 */
package analyzer;

import de.telnetec.Application;
import de.telnetec.algorithms.AngularBisector;
import de.telnetec.algorithms.CircleByRadius;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Poly;
import de.telnetec.algorithms.Segment;
import de.telnetec.animations.AnimationSequence;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.GeometryContext;
import de.telnetec.geometry.GeometryObject;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGCoordinatePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.InspectedElements;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementStyle;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewTransform;
import de.telnetec.strokes.Analyzer;
import de.telnetec.strokes.Stroke;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Base class for stroke analyzers, with helpers that create
 * the geometric elements.
 */
public abstract class AbstractStrokeAnalyzer implements Analyzer
{
    private static final Logger log = Logger.getLogger("de.telnetec.strokes.analyzer.AbstractAnalyzer");
    
    protected Stroke  stroke;
    /**
     * Static, so every subclass shares this one Vector, and getOptions returns the field itself.
     */
    protected static Vector options = new Vector(1);
    
    private InspectedElements inspector = new InspectedElements();
    private String className;

    
    @Override
    public final void onGeometryAdded(GeometryObject element)
    {
    	this.inspector.add(element);
    }
    
    @Override
    public final void onGeometryRemoved(GeometryObject element)
    {
    	this.inspector.remove(element);
    }
    
    @Override
    public Vector<Property> getOptions()
    {
        return options;
    }

	@Override
	public void setAttribute(StringPGPair key, StringPGPair val)
	{
	    throw new UnsupportedOperationException();
	}

	@Override
	public final void setStringAttribute(String key, String value)
	{
	    throw new UnsupportedOperationException();
	}
    
    @Override
    public Object getInspectorValue(Property _key, GeometryContext context) throws PropertyException
    {
    	// Every key is rejected here; a subclass must override this to expose any inspector value.
    	throw new PropertyException(this, _key, null);
    }


    @Override
    public void setInspectorValue(Property _key, AttributeValue valObj) throws PropertyException
    {
        throw new PropertyException(this, _key, valObj);
    }
    
    @Override
    public final Inspectable[] getActions()
    {
        return Inspectable.NO_INSPECTABLES;
    }
    
    /** What stroke is to be analyzed. */
    @Override
    public void setStroke(Stroke stroke)
    {
        this.stroke = stroke;
    }
    

    @Override
    public void onPrepare(Dispatcher dispatcher)
    {
        // this is a no-op in superclass
    }


    /** Helper to simulate mouse clicks: returns the point at the given position, adding it if needed. */
    protected static PGPoint pointAt(ViewPort vp, Dispatcher dispatcher, int mx, int my)
    {
        // The canvas is cleared before picking so elements from an earlier pick are not read back
        // by getElement.
        dispatcher.canvas.clear();
        vp.pick(dispatcher.canvas, mx, my);
        
        PGElement el = dispatcher.canvas.getElement(dispatcher.construction.getModel());
        PGPoint pp;
        // A picked element with no owner is added through the dispatcher, and the returned element
        // is used; otherwise the picked element is used as is. Both branches cast to PGPoint, so
        // the pick must yield a point.
        if (el.owner == null)
        {
            pp = (PGPoint) dispatcher.addElement(el);
        }
        else 
        {
            pp = (PGPoint) el;
        }

        // The animation is set only once per point, from the view port's current transform.
        if (pp.getAnimation() == null)
            pp.setAnimation(AnimationSequence.forTransform(((ViewTransform) vp.getViewTransform()).transform), dispatcher);
        
        return pp;
    }
    

    /**
     * Each output of the Join gets the default style and is added. The element added last is
     * returned, or null if the Join produced no outputs.
     */
    public static PGElement joinElements(Dispatcher dispatcher, PGElement a, PGElement b)
    {
        Join join = new Join();
        join.setModel(dispatcher.construction.getModel());
        join.setInputs(new PGElement[]{a, b});

        join.createOutputs(dispatcher);
        join.calculate();
        join.updateState();
        join.refresh();
        PGElement[] newElements = join.getOutputs();
        
        PGElement el = null;
        
        for (int i = 0; i < newElements.length; i++)
        {
            newElements[i].style = ElementStyle.DEFAULT;
            el = dispatcher.addElement(newElements[i]);
        }
        
        // The update runs only after all outputs have been added.
        Application.dispatcher.update(dispatcher);
        return el;
    }
 
    
    /** Creates a new circle by center and radius. */
    static PGElement circleByRadius(Dispatcher dispatcher, PGPoint p, Vec radius)
    {
        CircleByRadius a = new CircleByRadius();
        a.setModel(dispatcher.construction.getModel());
        a.setInputs(new PGElement[]{p});
        a.createOutputs(dispatcher);

        // do the algorithm steps immediately
        PGElement[] elements = a.getOutputs();
        // The radius is set on the created circle before applyRadius, so the later recalculate and
        // calculate steps work on that radius.
        a.setRadius(elements[0], radius);
        a.applyRadius();
        a.recalculate();
        a.calculate();
        a.updateState();
        a.refresh();
        
        elements[0].style = ElementStyle.DEFAULT;
        // The element returned by addElement is cast to PGConic, so the CircleByRadius output must
        // be a conic.
        return (PGConic) dispatcher.addElement(elements[0]);
    }
    
    
    /** Creates a new circle by two midpoints. */
    public static PGElement circleMidpoint(Dispatcher dispatcher, PGCoordinatePoint a, PGCoordinatePoint b)
    {
    	return dispatcher.runAlgorithm(new CircleMP(), new PGElement[] { a, b }, true);        
    }
    

    /** Creates the angular bisector of the lines a and b, choosing one of the two bisectors by the position p0. */
    static PGElement bisectorSector(Dispatcher dispatcher, PGLine a, PGLine b, Vec p0)
    {
        // The meet point of a and b is computed first because AngularBisector takes it as its
        // third input.
        PGElement mp = dispatcher.runAlgorithm(new Meet(), new PGElement[]{a, b}, false);
        AngularBisector angularBisector = new AngularBisector();
        angularBisector.setModel(dispatcher.construction.getModel());
        
        angularBisector.setInputs(new PGElement[]{a, b, mp});
        angularBisector.createOutputs(dispatcher);
        angularBisector.calculate();
        angularBisector.refresh();
        angularBisector.updateState();
        PGLine angularBisectorElement = (PGLine) angularBisector.getOutputs()[0];
        
        // w1 and w2 record the side of a and b on which p0 lies.
        boolean w1 = evaluateLine(a, p0) > 0;
        boolean w2 = evaluateLine(b, p0) > 0;
        
        // p0 is projected onto the first bisector output. The result goes into scratchVec, and the
        // next line turns it into the normalized direction from the bisector's coords.
        dispatcher.construction.getModel().project(angularBisectorElement.coords, p0, scratchVec);

        scratchVec.subtract(angularBisectorElement.coords).normalize();
        boolean r1 = evaluateLine(a, scratchVec) > 0;
        boolean r2 = evaluateLine(b, scratchVec) > 0;
        log.debug("tmp = " + scratchVec);
        log.debug("sector = " + p0);
        if (log.isDebugEnabled())
            log.debug("w1 = " + w1 + "; w2 = " + w2 + "; r1 = " + r1 + "; r2 = " + r2);

        // Output 1 is taken when p0 and the projected direction agree for exactly one of the two
        // lines. For example, w1 = r1 = true, w2 = true and r2 = false gives output 1. If they
        // agree for both lines or for neither, output 0 is kept.
        if ((w1 == r1 && w2 != r2) ||
            (w1 != r1 && w2 == r2))
        {
            angularBisectorElement = (PGLine) angularBisector.getOutputs()[1];
            log.debug("using 1");
        }
        else
        {
            log.debug("using 0");
        }
        
        PGElement result = dispatcher.addElement(angularBisectorElement);
        result.style.apply(dispatcher.appearance.getLineStyle());
        Application.dispatcher.update(dispatcher);
        return result;
    }
  
    
    /**
     * Vertices are passed in array order. result[0] is taken as the polygon. Unlike joinElements,
     * no dispatcher update follows.
     */
    static PGElement polygon(Dispatcher dispatcher, PGElement[] e)
    {
        Poly polygon = new Poly();
        polygon.setModel(dispatcher.construction.getModel());

        // add points...
        ElementList points = new ElementList();
        for (int j = 0; j < e.length; j++)
        {
            points.add(e[j]);
        }
        
        polygon.setVertices(points);
        PGElement[] result = polygon.createOutputs(dispatcher);
        polygon.calculate();
        polygon.updateState();
        polygon.refresh();
        PGElement polygonElement = dispatcher.addElement(result[0]);
        polygonElement.style.apply(dispatcher.appearance.getPolygonStyle());
        return polygonElement;
    }


    /** Creates a new segment between the two given elements. */
    protected static SegmentElement segment(Dispatcher dispatcher, PGElement p1, PGElement p2)
    {
        // The cast requires the Segment algorithm's output to be a SegmentElement.
        PGElement l = dispatcher.runAlgorithm(new Segment(), new PGElement[]{p1, p2}, true);

        l.style.apply(dispatcher.appearance.getLineStyle());
        return (SegmentElement) l;
    }

    
    /** Helper to calculate the squared distance between two 2D points */
    static int squaredDistance(int x1, int y1, int x2, int y2)
    {
        // The math is done in int. For example, (0,0) and (3,4) give 25. Coordinate differences
        // above about 46340 overflow.
        return (x1-x2)*(x1-x2) + (y1-y2)*(y1-y2);
    }
 
    
    /**
     * Overwritten by each bisectorSector call; nothing in it is kept between calls.
     */
    private static Vec scratchVec = new Vec(0, 0, 0);
    
    /**
     * To decide on which side of the line a vector is, we just look at a line
     * equation (homogeneous coordinates). If this evaluates to 0, it's ON
     * the line, if it evaluates to < 0 or > 0 if it's either of the two sides.
     * 
     * @param line the line to check
     * @param position the position to check
     * @return the line equation value
     */
    static double evaluateLine(PGLine line, Vec position)
    {
    	// This is the dot product of the line's homogeneous coords with the position. For example,
    	// line (1, 0, -2), which is x = 2, at position (3, y, 1) gives 1·3 + 0·y − 2·1 = 1, so the
    	// point is on the positive side.
    	return line.coords.x * position.x + line.coords.y * position.y + line.coords.z * position.z;
    }

    
    /**
     * Returns the class name without the fully qualified package name.
     */
    @Override
    public String getName2()
    {
        // The name is computed once and cached. For example, "analyzer.Foo" becomes "Foo". Without
        // a package, lastIndexOf returns -1 and the whole name is kept. A nested class keeps its
        // '$' part.
        if (this.className == null)
        {
            className = this.getClass().getName();
            className = className.substring(className.lastIndexOf('.') + 1);
        }
        
        return className;
    }
}
