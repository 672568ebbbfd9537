/*
 * Lets the user press on one point and release on another to create a distance measure between
 * them. While the mouse is held, a rubber band from the first point follows the cursor and snaps
 * to a picked point. On release, createMeasure inserts a midpoint, a Dist element and a text label
 * docked to the midpoint that shows the two point names and the distance. The two points and the
 * port are cleared after every release, so each measure needs a new press.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Constructible;
import de.telnetec.algorithms.Dist;
import de.telnetec.algorithms.EuclideanMid;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementBuilder;
import de.telnetec.ports.ElementPicker;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

/**
 * Creates a distance measure between two chosen points, labelled at a
 * new Euclidean mid point of them. While dragging, a rubber band is shown.
 */
public final class DefineMeasure extends Mode {

    private Dist distance;
    private ElementBuilder construction;
    private ViewPort port;
    /**
     * Only set while a press-drag-release gesture is in progress; release and deactivate clear
     * both points.
     */
    private PointElement firstPoint, secondPoint;
	  
    SegmentLabelPainter rubberBand = SegmentLabelPainter.getInstance();

    public void activate() {
	super.activate();
	dispatcher.kernel.clearSelection();
	construction = dispatcher.elementHandler;
    }

    public void deactivate() {
	super.deactivate();
	firstPoint = null;
	secondPoint = null;
	// Removes the rubber band if a gesture was interrupted by switching modes.
	if (port != null) port.removePainter(rubberBand);
	port = null;
    }
  
    public void press(MouseEvent e, Vec pos, ViewPort port) {		   
	port.pickAt(construction, e.getX(), e.getY());
	// examine what elements were picked up
	if (construction.countPoints() == 1 && firstPoint == null) {
	    firstPoint = construction.getPoint(0);
	    dispatcher.kernel.toggleSelection(construction, true);
	    // The rubber band, and the port field that createMeasure requires, are only set up on a
	    // EuclideanPort, so presses in other ports never produce a measure.
	    if (port instanceof EuclideanPort) {
		this.port = port;
		rubberBand.setStyle(dispatcher.kernel.getDefaultStyle());
		this.port.addPainter(rubberBand);
		// Start and end both sit on the first point, so the band starts with zero length until the
		// first drag.
		rubberBand.transformStart(firstPoint.coordinates,
					  this.port.layoutManager);
		rubberBand.transformEnd(firstPoint.coordinates,
					this.port.layoutManager);
	    }
	    Dispatcher.view.addInputHandler(dispatcher);
	}
    }

    /**
     * The picked point is toggled into the selection before createMeasure runs, because the
     * midpoint and distance are built from that selection.
     */
    public void release(MouseEvent e, Vec pos, ViewPort port) {
	port.pickAt(construction, e.getX(), e.getY());
	// examine what elements were picked up
	dispatcher.kernel.toggleSelection(construction, true);
	// if we have reached the second point create the measure
	if (construction.countPoints() == 1) {
	    secondPoint = construction.getPoint(0);
	    createMeasure();
	}
	firstPoint = null;
	secondPoint = null;
	if (this.port != null) this.port.removePainter(rubberBand);
	this.port = null;
	Dispatcher.view.addInputHandler(dispatcher);
    }

    public void drag(MouseEvent e, Vec pos, ViewPort port) {
	port.pickAt(construction, e.getX(), e.getY());
	// Deselects the point snapped to on the previous drag, unless it is the first point, so only
	// the endpoints remain highlighted.
	if (secondPoint != null && secondPoint != firstPoint) {
	    dispatcher.kernel.setSelected(secondPoint, false);
	}
	if (firstPoint != null) {
	    // Snaps the band end to a single picked point other than the first; otherwise it follows
	    // the raw mouse position.
	    if (construction.countPoints() != 1 || (secondPoint = construction.getPoint(0)) == firstPoint) {
		rubberBand.transformEnd(pos, port.layoutManager);
	    } else {
		rubberBand.transformEnd(secondPoint.coordinates,
					port.layoutManager);		    
	    }
	    Dispatcher.view.addInputHandler(dispatcher);
	}
    }

    /**
     * Does nothing unless both points and the port are set. Releasing on the first point itself
     * also creates nothing, because the points are equal.
     */
    private void createMeasure() {
	if (port == null || secondPoint == null || firstPoint == null)
	    return;
		
	// remember the current selection
	ElementList sel = dispatcher.kernel.constructionSet.getList();	    
	// The selection list obtained just before this clear is what the midpoint and distance
	// algorithms are built from.
	dispatcher.kernel.clearSelection();

	if (firstPoint != secondPoint) {
	    port.removePainter(rubberBand);
			
	    // create the mid point
	    Constructible algo = new EuclideanMid();
	    ((EuclideanMid) algo).initFromB(sel);
	    PGElement[] out = algo.createOutput();
	    algo.updateResult();
	    algo.onReset();
	    algo.getType();
	    // insert into scene
	    PointElement middle = (PointElement) dispatcher.insertElement(out[0]);
	    // style the mid point, calculate the label offset
	    if (out[0].getAppearance() != null) {
		out[0].getAppearance().setPointStyle(0);
		out[0].getAppearance().setFilled(false);
	    }
	    // Label offset from the midpoint: its point size plus 3, for example a size of 5 gives an
	    // offset of 8.
	    int dist = middle.getAppearance().pointSize + 3;
	
	    // create the distance measure of the selected points
	    distance = new Dist();
	    distance.setStyle(dispatcher.kernel.getDefaultStyle());
	    distance.initFromB(sel);
	    out = distance.createOutput();
	    distance.updateResult();
	    distance.onReset();
	    distance.getType();
	    // insert into scene
	    out[0] = dispatcher.insertElement(out[0]);
	    // create label on the mid point
	    Constructible calgo = new Text();
	    PGElement[] tout = calgo.createOutput();
	    ((Text)calgo).getDockable().setDispatcher(dispatcher);
	    // The label text combines both point names and the name of the inserted distance element,
	    // using the markers of Text.parse.
	    String text = "|@$" + firstPoint.name + "@$" + secondPoint.name
		+ "|= @#" + out[0].name;

	    ((Text)calgo).parse(text);
	    ElementPicker.attach(((Text)calgo).getDockable(), middle, dist);
	    calgo.updateResult();
	    tout[0] = dispatcher.insertElement(tout[0]);
	    
	    // Clears the undo manager's pending operation after the measure is created.
	    dispatcher.undoManager.setPending((UndoOperation) null);
	}
    }
}
