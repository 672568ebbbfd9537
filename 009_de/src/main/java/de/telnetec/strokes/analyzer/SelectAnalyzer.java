/*
 * Treats a short stroke whose ends nearly meet as a tap. score accepts it with 200 unless its
 * length or its end gap exceeds maxLength or tolerance, and once it rejects a stroke it stays
 * rejected until the next setContext. perform works from the stroke's center. A tap on the last
 * singly selected element within timeout becomes a click forwarded to the AddText mode. Otherwise
 * the elements under the tap replace the selection, or the selection is cleared when nothing is
 * hit. lastElement and lastTime carry state from one tap to the next.
 */
package de.telnetec.strokes.analyzer;

import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.IntRangeProperty;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.math.Vec;
import de.telnetec.modes.AddTextMode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementBuilder;
import de.telnetec.ports.ElementPort3;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Analysator;
import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokeContext;
import de.telnetec.strokes.StrokePoint;
import de.telnetec.strokes.distiller.CenterAnalysator;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class SelectAnalyzer extends AbstractAnalyzer {
	private static final org.apache.log4j.Logger log = 
		org.apache.log4j.Logger.getLogger("de.telnetec.strokes.analyzer.SelectA");
    /**
     * maxLength, tolerance and timeout are editable through the inspector attributes below.
     */
    public int maxLength = 250;
    public int tolerance = 10;
	public int timeout = 1000;
    /**
     * Set only when a tap hits exactly one element, and cleared by a tap on empty space.
     */
    private ElementPort3 lastElement = null;
	private long lastTime;
	/**
	 * Reset to true by setContext and switched off by the first failed check.
	 */
	private boolean active;

	public static Attribute maxLengthAttribute 
		= new IntRangeProperty(10, 0, 1, 148, 100, 1000);
	public static Attribute toleranceAttribute 
	= new IntRangeProperty(10, 0, 2, 149, 2, 25);
	public static Attribute timeoutAttribute
	= new IntRangeProperty(10, 0, 3, 150, 250, 2000);

	protected static Vector attributes = new Vector();
	static {
		attributes.addAll(AbstractAnalyzer.baseAttributes);
		attributes.add(maxLengthAttribute);
		attributes.add(toleranceAttribute);
		attributes.add(timeoutAttribute);
		
	}
	private Vec tmpPoint = new Vec();
	
	public Vector getAttributes() {
		 return attributes;
	}
	public Object getAttribute(Attribute a, de.telnetec.geometry.Attribute attrib) throws de.telnetec.inspector.AttributeException {
		switch (a.getId()) {
			case 148:
				return new Integer(maxLength);
			case 149:
				return new Integer(tolerance);
			case 150:
				return new Integer(timeout);
			default:
				return super.getAttribute(a, attrib);
		}
	}
	public void setAttributeValue(Attribute a, PropertyValue pv) throws AttributeException2,
			de.telnetec.inspector.AttributeException {
		switch(a.getId()) {
			case 148:
				maxLength = pv.asInt();
				break;
			case 149:
				tolerance = pv.asInt();
				break;
			case 150:
				timeout = pv.asInt();
				break;
			default:
				super.setAttributeValue(a, pv);
		}
	}
	public void setContext(StrokeContext context) {
		super.setContext(context);
		active = true;
	}
	public int score() {
		if (!active)
			return 0;
		Stroke stroke = context.getStroke();
        if (stroke.getLength()>maxLength) {
            active = false;
            return 0;
        }
        
        // For example, with tolerance 10, a gap of 8 by 7 gives 64+49=113, which is above 100 and
        // rejects the stroke.
        if (stroke.getEnd().distanceSquared(stroke.getStart() ) 
            > tolerance*tolerance) {
            active = false;
            return 0;
        }
        
        return 200;    
	}
	
	public void drawIcon(Graphics g , int x, int y, int w, int h) {
		g.setColor(Color.black);
		g.fillOval(x+w/2-1, y+h/2-1, 2, 2);
	}
	private static final Analysator[] strokes = new Analysator[] {new CenterAnalysator()};
	public void perform(Dispatcher dispatcher, ViewPort viewport) {	
		StrokePoint point = CenterAnalysator.getCenterState(context.getStroke());
	
		if (lastElement!=null){
			boolean lastHot = lastElement.hitAny(point.x, point.y);
            long time = System.currentTimeMillis();
            // For example, a second tap 800 ms after the last one passes the default timeout of
            // 1000.
            boolean timeOk = time-lastTime<timeout;
            
            if (log.isDebugEnabled())
                log.debug("lastHot = " + lastHot 
                           + "; timeOk = " + timeOk 
                           + "; time = " + time 
                           + "; lastTime = " + lastTime);
            if (lastHot&& timeOk) { 
				viewport.layoutManager.screenToWorld(point.x,point.y,tmpPoint);
				sendClick(dispatcher, viewport, point.x,point.y, tmpPoint);
				// Returning here leaves lastTime unchanged, so the next tap is timed against the
				// earlier one.
				return;
			}
		}
		ElementBuilder hotlist = dispatcher.elementHandler;
		viewport.collectViewsAt(hotlist, point.x, point.y);

		if (log.isDebugEnabled())
			log.debug("hotlist.size() = " + hotlist.size());
		// When a port element handled the tap, the selection and lastElement are left as they are.
		if (hotlist.isPortAction()) {
		    log.debug("performed action by PortElement, so that's it...");
		} else if (hotlist.size()==0) {
			log.debug("resetting selection, lastElem");
			lastElement = null; 
			dispatcher.kernel.clearSelection();
		} else if (hotlist.size()==1) {
			// Remembers the single hit so that a quick second tap on it can become a click.
			lastElement = (ElementPort3) viewport.findView(hotlist.get(0));
            if (log.isDebugEnabled())
                log.debug("lastElem set to " 
				                + lastElement.getElement().toString()); 
			dispatcher.kernel.setSelection(hotlist);
		} else {
            log.debug("toggleSelect()");
			dispatcher.kernel.setSelection(hotlist);
		}
		Dispatcher.repainter.repaint(dispatcher);
		// Records the time of every tap that was not forwarded as a click.
		lastTime = System.currentTimeMillis();
	}
    
	
    /**
     * Saves AddText's fixed-label flag, forces it to true, activates the mode and sends a click
     * through nextColor. It then restores the flag and clears the selection.
     */
    public static void sendClick(Dispatcher dispatcher, ViewPort viewport, int x, int y, Vec point) {
    	log.debug("sending click to AddText");
		AddTextMode atm = (AddTextMode) dispatcher.modeManager.getMode("modes.AddText()", null);
		boolean fix = atm.isFixedLabel();
		atm.setFixedLabel(true);
		atm.activate();
		MouseEvent me = new MouseEvent(viewport, 0, System.currentTimeMillis(), 0, x,y, 1, false);
		atm.nextColor(me, point, viewport);
		log.debug("sent click, am back");
		atm.setFixedLabel(fix);
		dispatcher.kernel.clearSelection();
	}
    /**
     * @see de.telnetec.strokes.StrokeAnalyzer#getStrokes()
     */
    public Analysator[] getStrokes() {
        return strokes;
    }
	
	public long getLastTime() {
		return lastTime;
	}
	/**
	 * Returns a fixed name instead of the class-derived one from the base.
	 */
	public String getName() {
		return "SelectA";
	}
	public int getMode() {
		return 125;
	}
}
