/*
 * Builds compass circles and shows a live preview circle while the picks are made. One path takes
 * three clicked points: a first point, a second point whose distance from it sets the radius, and
 * a third point; these feed a Compass. The other path starts from a picked distance element and
 * one more point, which feed a ProjectionAlgorithm. During picking, the unregistered placeholders
 * centerPoint, radiusPoint, cursorPoint and distanceValue are moved to the picks or the mouse, and
 * the preview algorithm recomputes compassCircle. paintAbove draws that circle through overlay.
 * setDispatcher must run before the first release, because it fills the placeholder input lists.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Compass;
import de.telnetec.algorithms.Constructible;
import de.telnetec.algorithms.ProjectionAlgorithm;
import de.telnetec.controls.Intl;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.Circle;
import de.telnetec.geometry.Distance;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementBuilder;
import de.telnetec.ports.ElementPort3;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.HintOverlay;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.Overlay;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public final class DefineCompass extends Mode implements Overlay
{
    private ElementBuilder selection;
    private ViewPort port = null;
    private PointElement firstPoint;
    private PointElement secondPoint;
    private PointElement thirdPoint;
    private Vec currentPoint = new Vec();
    /**
     * Read once when the class loads, defaulting to true. While only the first point is chosen,
     * true makes the preview's third input follow the mouse; false pins it to the first point.
     */
    private static boolean classicCompass = Preferences.getBooleanOr("cinderella.compass.classic", true);
    private Distance distanceElement;
    /**
     * Placeholders never added to the dispatcher; their positions and value are what the preview
     * algorithm reads.
     */
    private PointElement centerPoint = new PointElement();
    private PointElement radiusPoint = new PointElement();
    private PointElement cursorPoint = new PointElement();
    private Distance distanceValue = new Distance();
    private Constructible compassAlgorithm;
    private Circle compassCircle;
    /**
     * Preview inputs in a fixed order: center, radius, cursor for Compass; cursor, distance for
     * ProjectionAlgorithm.
     */
    private ElementList compassInput = new ElementList();
    private ElementList hintInput = new ElementList();
    
    private ElementPort3 overlay;
    
    public void setDispatcher(Dispatcher disp) {
        super.setDispatcher(disp);
        compassInput.add(centerPoint);
        compassInput.add(radiusPoint);
        compassInput.add(cursorPoint);
        hintInput.add(cursorPoint);
        hintInput.add(distanceValue);
        
    }
    public void activate()
    {
        super.activate();
        dispatcher.selectionManager.clearSelection();
        selection = dispatcher.pickList;
        Dispatcher.repaintManager.repaint(dispatcher);
        dispatcher.showStatus(Intl.getMessage(getClassName() + 0));
    }
    /**
     * Clears the first two picks and removes the preview overlay if a port was recorded.
     */
    public void deactivate() {
        super.deactivate();
        firstPoint = null;
        secondPoint = null;
        if (port != null) port.removeOverlay(this);
    }
    public void release(MouseEvent e, Vec mousePos, ViewPort vp)
    {
        // Distances are included in the pick so that a distance element can start the second path.
        vp.pickWithDistances(selection, e.getX(), e.getY());
        
        if (selection.pointCount() == 1) 
        {
        	// First stage: no point and no distance held yet. The preview Compass is built on the
        	// placeholder list, drawn with color index 22, and a view of it is created on this
        	// port.
        	if ((firstPoint == null) && (distanceElement == null)) {
        		
        		firstPoint = selection.getPoint(0);
        		dispatcher.selectionManager.setSelected(firstPoint, true);
        		
        		// create compass algorithm
				compassAlgorithm = new Compass();
				compassAlgorithm.setContext(dispatcher.selectionManager.getContext());
				
				((Compass) compassAlgorithm).setFromSelection(compassInput);
				compassCircle = (Circle) compassAlgorithm.createOutput()[0];
				compassCircle.setGeometry(dispatcher.geometry);
           		compassCircle.getAppearance().setColor(22);
				overlay = vp.createView(compassCircle);
                overlay.element = compassCircle;
                this.port = vp;
        		dispatcher.showStatus(Intl.getMessage(getClassName() + 1));
        	
        	} else if ((secondPoint == null)&& (distanceElement == null)) {
           		
           		secondPoint = selection.getPoint(0);
           		// Picking the first point again cancels back to the start.
           		if (secondPoint == firstPoint) {
           			dispatcher.selectionManager.setSelected(firstPoint, false);
           			firstPoint = null;
           			secondPoint = null;
           			dispatcher.showStatus(Intl.getMessage(getClassName() + 0));
           		} else {
                   dispatcher.selectionManager.setSelected(secondPoint, true);
           			dispatcher.showStatus(Intl.getMessage(getClassName() + 2));
           		}
        	}
        	else if ((thirdPoint == null) && ((distanceElement != null) || ((firstPoint != null) && (secondPoint != null))))
        	{
           		thirdPoint = selection.getPoint(0);
           	    dispatcher.selectionManager.setSelected(thirdPoint, true);
           		createCompassElement();
           		
           		dispatcher.showStatus(Intl.getMessage(getClassName() + 0));
        	}
        	
        }
        else
        {
            // Any pick without exactly one point is checked for a distance element, which replaces
            // a previously held one when found.
            distanceElement = selection.getDistance();
            if (distanceElement != null) {
            	
          
            	// The preview copy of the distance must match the picked value so the hint circle
            	// has the right radius.
            	distanceValue.value.assign(distanceElement.value);
            	System.err.println("distance.val"+distanceElement.value);
            	dispatcher.selectionManager.setSelected(distanceElement, true);
            			
            	// create compass algorithm
				compassAlgorithm = new ProjectionAlgorithm();
				compassAlgorithm.setContext(dispatcher.selectionManager.getContext());
				System.err.println("now creating hintCompass input");
				((ProjectionAlgorithm) compassAlgorithm).setFromSelection(hintInput);
				compassCircle = (Circle) compassAlgorithm.createOutput()[0];
				compassCircle.setGeometry(dispatcher.geometry);
            	compassCircle.getAppearance().setColor(22);
            	// The distance path draws through a HintOverlay rather than a view created by the
            	// port.
            	overlay = new HintOverlay(compassCircle,vp);
            	compassAlgorithm.setContext(dispatcher.selectionManager.getContext());
                overlay.element = compassCircle;
                this.port = vp;
                dispatcher.showStatus(Intl.getMessage(getClassName() + 2));
            	
            }
        }
        
        // After the click, the placeholders are set for the current stage; e.g. after the first
        // point, the radius placeholder sits at the mouse until the second click.
        vp.layoutManager.toWorld((double) e.getX(), (double) e.getY(), currentPoint);
        if ((firstPoint != null) && (secondPoint == null)) {
        	centerPoint.position.assign(firstPoint.position);
        	radiusPoint.position.assign(currentPoint);
        	if (classicCompass)
        	     cursorPoint.position.assign(currentPoint);
        	else cursorPoint.position.assign(firstPoint.position);
        	compassAlgorithm.updateResult();
        	port.addOverlay(this);
        }
        if ((firstPoint != null) && (secondPoint != null)) {
        	centerPoint.position.assign(firstPoint.position);
        	radiusPoint.position.assign(secondPoint.position);
        	cursorPoint.position.assign(currentPoint);
        	compassAlgorithm.updateResult();
        	port.addOverlay(this);
        }
        // For the distance path only the placeholders are refreshed here; the circle is recomputed
        // on the next hover.
        if (distanceElement != null) {
        	// distance element was chosen already
        	distanceValue.value.assign(distanceElement.value);
        	cursorPoint.position.assign(currentPoint);
        	
        	port.addOverlay(this);
        }
        Dispatcher.repaintManager.repaint(dispatcher);
    }

    /**
     * Same stage-based placeholder updates as release, followed by a recompute and repaint; before
     * any pick, hover only converts the mouse position.
     */
    public void hover(MouseEvent e, Vec mousePos, ViewPort vp)
    {
        vp.layoutManager.toWorld((double) e.getX(), (double) e.getY(), currentPoint);
        if (firstPoint != null && (secondPoint == null)) {
        	radiusPoint.position.assign(currentPoint);
        	if (classicCompass) cursorPoint.position.assign(currentPoint);
        	else cursorPoint.position.assign(firstPoint.position);
        	compassAlgorithm.updateResult();
        	Dispatcher.repaintManager.repaint(dispatcher);
        }
        if ((firstPoint != null) && (secondPoint != null)) {
        	cursorPoint.position.assign(currentPoint);
        	compassAlgorithm.updateResult();
        	Dispatcher.repaintManager.repaint(dispatcher);
        }
        if (distanceElement != null) {
        	// distance element was chosen already
        	cursorPoint.position.assign(currentPoint);
        	
        	compassAlgorithm.updateResult();
        	Dispatcher.repaintManager.repaint(dispatcher);
        }
    }
    
    /**
     * Builds the real element from the actual picks rather than the placeholders, selects only it,
     * clears the picks and removes the preview.
     */
    private void createCompassElement()
    {
    	if (distanceElement == null) {
    		ElementList elements = new ElementList();
    		elements.add(firstPoint);
    		elements.add(secondPoint);
    		elements.add(thirdPoint);
    		
    		Constructible n = (Constructible) new Compass();
    		n.setContext(dispatcher.selectionManager.getContext());
    		((Compass) n).setFromSelection(elements);
    		PGElement[] output = n.createOutput();
    		n.updateResult();
    		n.onReset();
    		n.getType();
    		PGElement result = dispatcher.addElement(output[0]);
            dispatcher.selectionManager.selectOnly(result);
    		Dispatcher.repaintManager.repaint(dispatcher);
    		firstPoint = null;
    		secondPoint = null;
            thirdPoint = null;
            port.removeOverlay(this);
    		dispatcher.undoManager.record((UndoOperation) null);
    	
    	} else {
    	
    		// Distance path: the third point and the distance element feed a ProjectionAlgorithm.
    		ElementList elements = new ElementList();
    		elements.add(thirdPoint);
    		elements.add(distanceElement);
    		
    		Constructible n = (Constructible) new ProjectionAlgorithm();
    		n.setContext(dispatcher.selectionManager.getContext());
    		((ProjectionAlgorithm) n).setFromSelection(elements);
    		PGElement[] output = n.createOutput();
    		n.updateResult();
    		n.onReset();
    		n.getType();
    		PGElement result = dispatcher.addElement(output[0]);
            dispatcher.selectionManager.selectOnly(result);
    		Dispatcher.repaintManager.repaint(dispatcher);
    		firstPoint = null;
    		secondPoint = null;
            thirdPoint = null;
            port.removeOverlay(this);
            distanceElement = null;
    		dispatcher.undoManager.record((UndoOperation) null);
    	
    	}
    }
    
    public void paintBelow(Graphics2D g, ViewPort vp) {
       return; 
    }
    /**
     * Draws the preview only on Euclidean, spherical or hyperbolic ports. overlay is set before
     * this mode adds itself as an overlay in release.
     */
    public void paintAbove(Graphics2D g, ViewPort vp)
    {
       if ((vp instanceof EuclideanPort) || (vp instanceof SphericalPort) || (vp instanceof HyperbolicPort))
      {
          overlay.update();
          overlay.drawMain(g);
      }
    }
    public void dispatchTo(Dispatcher ed)
    {   }
}
