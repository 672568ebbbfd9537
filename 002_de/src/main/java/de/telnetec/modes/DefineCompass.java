/*
 * Builds a circle from mouse picks in one of two ways: three points handed to Compass in pick
 * order, or a clicked number followed by one point, both handed to CompassByRadius. Points arrive
 * through pointAdded, reused points included, and the fields first, second, third and distance
 * record how far picking has got; each branch tests them in order. While picking, a
 * PGElementHinter fed with the private hint elements previews the result, and updateHints copies
 * the real positions and the mouse into those elements on every move. tryToDefine adds the
 * finished element, selects it, removes the preview and resets the picks.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Compass;
import de.telnetec.algorithms.CompassByRadius;
import de.telnetec.controls.Intl;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGNumber;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewPortElement;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.MouseEvent;

public final class DefineCompass extends SingleAdd {
    
    private PGPoint first, second, third;

	
    public void mouseMoved(MouseEvent event, Vec position, ViewPort port) {
        updateHints(port, position);
        Dispatcher.jobs.requestRepaint(port);
    }
    
	/**
	 * Read once when the class loads; it decides where the preview's third point sits before the
	 * second point is picked.
	 */
	private static boolean classic =
		de.telnetec.controls.Preferences.getBoolean("cinderella.compass.classic", true);
	private static boolean animated = Preferences.getBoolean("cinderella.compass.animated", true);

    private PGNumber distance;
    private PGElementHinter hinter;
    
	/**
	 * hintP is the three-point input for the Compass preview, and hintR is the point-plus-number
	 * input for the CompassByRadius preview; both share hintThird, which follows the mouse.
	 */
	public void setDispatcher(Dispatcher k) {
	    super.setDispatcher(k);
		hintP.addElement( hintFirst);
		hintP.addElement( hintSecond);
		hintP.addElement( hintThird);
		hintR.addElement( hintThird);
		hintR.addElement( hintDistance);
	}
	
    public void select() {
        super.select();
        dispatcher.construction.clearSelection();
        dispatcher.repaint();
        dispatcher.message(Intl.getModemessage(getKey()+"0"));
    }
    
    public void deselect() {
        super.deselect();
        first=null;
        second=null;
        if(hinter!=null)
            hinter.removeFromPort();
        dispatcher.clearTmp();
        hinter=null;
        distance=null;
    }

    protected void pointReused(PGPoint p, ViewPort viewPort) {
        pointAdded(p, viewPort);
    }
    
    /**
     * Screen coordinates of the first and second picks, kept so the Robot can move the pointer
     * between them.
     */
    Point2D mouse = new Point2D(), mouse2 = new Point2D();
	protected void pointAdded(PGPoint p, ViewPort viewPort) {
	    // Once a radius number is chosen, the first two branches are skipped and the next point
	    // goes straight to the third branch.
	    if(first==null&&distance==null) {
	        first=p;
	        // Converts to port coordinates, then adds the port's screen location, because
	        // Robot.mouseMove works in screen coordinates.
	        viewPort.toPoint(p.coord, mouse);mouse.add(viewPort.getLocationOnScreen().getX(), viewPort.getLocationOnScreen().getY());
	        dispatcher.construction.setSelected(first, true);
            hinter = new PGElementHinter( new Compass(), dispatcher.construction.getGeometry(), hintP, dispatcher.defaults, viewPort, dispatcher);
            viewPort.addHinter(hinter);
	        dispatcher.message(Intl.getModemessage(getKey()+"1"));
	    } else if(second==null&&distance==null) {
	    	second = p;
	        // Picking the first point again cancels: both picks are dropped, the preview is
	        // removed and the prompt goes back to step 0.
	        if(second==first) {
	            dispatcher.construction.setSelected(first, false);
	            first = null; 
	            second = null;
	            hinter.removeFromPort();
		        dispatcher.message(Intl.getModemessage(getKey()+"0"));
	        } else {
	            dispatcher.construction.setSelected(second, true);
	            try {
		            viewPort.toPoint(second.coord, mouse2);mouse2.add(viewPort.getLocationOnScreen().getX(), viewPort.getLocationOnScreen().getY());
		            // moves the mouse pointer from the second point back to the first one
		            Robot r = new Robot();
		            if (animated)
			            for(int i=1; i<99; i++) {
			            	r.mouseMove((int)(i*mouse.getX()+(100-i)*mouse2.getX())/100, (int)((i*mouse.getY()+(100-i)*mouse2.getY())/100.0));
			            	try{Thread.sleep(1);}catch(InterruptedException e){e.printStackTrace();}
			            }
		            r.mouseMove((int)mouse.getX(), (int)mouse.getY());

	            } catch(AWTException e) {
		            // Without a working Robot the pointer simply stays put, and picking carries
		            // on.
		            System.err.println("Robot does not work");
	            }
		        dispatcher.message(Intl.getModemessage(getKey()+"2"));
	        }
	    } else if(third==null) {
	        third=p;
            dispatcher.construction.setSelected(third, true);
    		tryToDefine();
	        dispatcher.message(Intl.getModemessage(getKey()+"0"));
	    }
	}
    
    public void mouseClicked(MouseEvent event, Vec position, ViewPort viewPort) {
        // Any click that does not hit a number clears a previously chosen radius.
        ViewPortElement distVPE = viewPort.findElementAtPoint(PGNumber.class, event.getX(), event.getY(), true);
        if(distVPE!=null)
            distance = (PGNumber)distVPE.idea;
        else
            distance = null;
        if(distance!=null) {
            hintDistance.val.assign(distance.val);
            dispatcher.construction.setSelected(distance, true);
            if(hinter!=null)
                hinter.removeFromPort();
            // The three-point preview, if there is one, is replaced by a preview that takes
            // hintThird and hintDistance.
            hinter = new PGElementHinter( new CompassByRadius(), dispatcher.construction.getGeometry(),
                                          hintR, dispatcher.defaults, viewPort, dispatcher);
            viewPort.addHinter(hinter);
	        dispatcher.message(Intl.getModemessage(getKey().concat("2")));
        }
    }
	
	protected void removeReleaseHint(ViewPort s) {
	}
	protected void addPressHint(ViewPort s) {
	}
    
	public void updateHints(ViewPort s, Vec pos) {
		
	    // Before the second pick, the preview's second point follows the mouse. The third point
	    // follows it too in classic style; otherwise it sits on the first point.
	    if(first!=null && second==null) {
	        hintFirst.coord.assign( first.coord);
	        hintSecond.coord.assign( pos);
            if (classic)
                hintThird.coord.assign(pos);
            else
                hintThird.coord.assign(first.coord);
	        hinter.recalc();
	    } 
	    if(first!=null && second!=null) {
	        hintFirst.coord.assign( first.coord);
	        hintSecond.coord.assign( second.coord);
		    hintThird.coord.assign( pos);
	        hinter.recalc();
	    }
	    // This is checked after the point cases, so with a radius set the preview is recalculated
	    // with hintThird on the mouse.
	    if(distance!=null) {
	        hintDistance.val.assign(distance.val);
		    hintThird.coord.assign( pos);
	        hinter.recalc();
	    }
	}
    
    private void tryToDefine() {
        // With no radius number, all three points are set, and they are passed in pick order.
        if(distance==null) {
            PGSet p = new PGSet();
            p.addElement(first);
            p.addElement(second);
            p.addElement(third);
            Algorithm compass = new Compass();
            compass.setGeo(dispatcher.construction.getGeometry());
            ((Compass)compass).createInput(p);
            PGElement[] out = compass.createOutput(dispatcher);
            compass.recalc();
            compass.setCheckpointsToTraced();
            compass.trace();
            PGElement actual = dispatcher.addPGElement(out[0]);
            dispatcher.construction.setSelection( actual);
            dispatcher.repaint();
            first=null;
            second=null;
            third=null;
            if(hinter!=null)
                hinter.removeFromPort();
            dispatcher.undoManager.finishAdd(null);
        } else {
            // With a radius number, the input is the third point followed by that number.
            PGSet p = new PGSet();
            p.addElement(third);
            p.addElement(distance);
            Algorithm compass = new CompassByRadius();
            compass.setGeo(dispatcher.construction.getGeometry());
            ((CompassByRadius)compass).createInput(p);
            PGElement[] out = compass.createOutput(dispatcher);
            compass.recalc();
            compass.setCheckpointsToTraced();
            compass.trace();
            PGElement actual = dispatcher.addPGElement(out[0]);
            dispatcher.construction.setSelection( actual);
            dispatcher.repaint();
            first=null;
            second=null;
            third=null;
            if(hinter!=null)
                hinter.removeFromPort();
            distance=null;
            dispatcher.undoManager.finishAdd(null);
        }
    }
	public void message() {}
    
    private PGPoint hintFirst = new PGPoint(dispatcher);
    private PGPoint hintSecond = new PGPoint(dispatcher);
    private PGPoint hintThird = new PGPoint(dispatcher);
    private PGNumber hintDistance = new PGNumber(dispatcher);
    private PGSet hintP = new PGSet();
    private PGSet hintR = new PGSet();

}
