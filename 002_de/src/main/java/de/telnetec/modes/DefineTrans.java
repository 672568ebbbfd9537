/*
 * Collects pairs of points, each a start point followed by its target, and draws an arrow for each
 * pair from the start toward the target or the pointer. A click on one point goes to updateSel,
 * which adds it as a start when both lists are the same length and as a target otherwise. A click
 * that hits no single point drops a pending start. setPort builds four hint arrows for the current
 * view, and mouseMoved drags the end of the pending one. When the number of targets reaches
 * maxPts, the subclass's tryToDefine builds the transformation.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Segment;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanLine;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.GenericLine;
import de.telnetec.ports.Hinter;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.HyperbolicLine;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.SphericalLine;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * A base class for modes that define a transformation by pairs of
 * source and target points, shown as arrows while selecting.
 */
public abstract class DefineTrans extends Mode implements Hinter {
	protected Hotlist hl;
	/**
	 * View the hinter was last added to; deselect removes it from there.
	 */
	ViewPort myPort;

	/**
	 * Last single point clicked; it is deselected again if its pair is abandoned.
	 */
	PGPoint clicked;

							
	/**
	 * Start and end points of the four hint arrows, held apart from the construction so an end can
	 * follow the pointer; four slots match the default maxPts.
	 */
	private PGPoint[] hintF = {new PGPoint(dispatcher),new PGPoint(dispatcher),new PGPoint(dispatcher),new PGPoint(dispatcher)};
	private PGPoint[] hintS = {new PGPoint(dispatcher),new PGPoint(dispatcher),new PGPoint(dispatcher),new PGPoint(dispatcher)};
	private Segment[] hintSegmentAlg = {new Segment(),new Segment(),new Segment(),new Segment()};
	private GenericLine[] hintSegment;

	/**
	 * Chosen start points and targets; vf holds either as many entries as vs or one more, the
	 * extra one being the start that is waiting for its target.
	 */
	Vector<PGPoint> vf = new Vector<PGPoint>();
	Vector<PGPoint> vs = new Vector<PGPoint>();
	PGSet v = new PGSet();
	/**
	 * Set by mouseMoved and by a rejected click, cleared on each release; drawPostHint shows the
	 * pending arrow only while it is set.
	 */
	private boolean moved;

	private PGSet hintP = new PGSet();
	ViewPort port=null;
	private Vec pos = new Vec(0,0,0);

	Complex dist1=new Complex();
	Complex dist2=new Complex();
	
	public void setPort(ViewPort viewPort) {
		port=viewPort;
		// Arrows are rebuilt per view because the line class depends on the kind of port, and only
		// graphic ports get them.
		if (viewPort.isGraphic()) {
			hintSegment = new GenericLine[4];
			for (int i=0;i<4;i++)
				hintSegment[i] = generateArrow(hintSegmentAlg[i],hintF[i],hintS[i],viewPort);
		}
	}

	private GenericLine generateArrow(Segment alg,PGPoint f,PGPoint s,ViewPort viewPort) {
		if (viewPort.isGraphic()) {
			hintP.clear();
			hintP.addElement(f);
			hintP.addElement(s);
			alg.setGeo(dispatcher.construction.getGeometry());
			alg.createInput(hintP);
			// The segment algorithm's first output is the segment that the arrow is drawn from.
			PGSegment seg = (PGSegment) alg.createOutput(dispatcher)[0];
			seg.setDefaultAppearance(dispatcher.defaults);
			seg.getAppearance().setColor(22);
			seg.getAppearance().setLabeled(false);
			seg.getAppearance().setLineSize(2);
			seg.getAppearance().setOverlap(0);
			seg.getArrow().assign(1, 3, 100, 5);
			GenericLine pseg = null;
			// One of three line classes is chosen by port type.
			if (viewPort instanceof EuclideanPort)
				pseg = new EuclideanLine(seg, viewPort);
			if (viewPort instanceof SphericalPort)
				pseg = new SphericalLine(seg, (SphericalPort)viewPort);
			if (viewPort instanceof HyperbolicPort)
				pseg = new HyperbolicLine(seg, viewPort);
			pseg.idea = seg;
			return pseg;
		}
		else
			return null;
	}

	public void select() {
		super.select();
		dispatcher.construction.clearSelection();
		hl = dispatcher.hotlist;
		dispatcher.message(Intl.getModemessage(getKey()));
		dispatcher.repaint();
	}
		
	public void deselect() {
		super.deselect();
		dispatcher.construction.clearSelection();
		dispatcher.repaint();
    	if (myPort!=null) myPort.removeHinter(this);
    	vf = new Vector<PGPoint>();
    	vs = new Vector<PGPoint>();
    	v = new PGSet();
 	}

	public void mousePressed(MouseEvent e, Vec p, ViewPort s) {
			// Rebuilds the arrows when a press comes from a different view than the last one.
			if (s != port)
				setPort(s); 
			super.mousePressed(e,p,s);
	}
	
	public void mouseReleased(MouseEvent e, Vec p, ViewPort s) {
		moved = false;
		if (s != port)
			setPort(s);
		if (hl == null)
			hl = dispatcher.hotlist;
		// The hotlist is cleared first so only hits from this release are counted.
		hl.clear();
		s.findHotAll(hl, e.getX(), e.getY());
		if (hl.numPoints() == 1){
			clicked = hl.point(0);
			dispatcher.construction.setSelected(clicked, true);
			updateSel(clicked);
		} else {
			if (vf.size() > vs.size()) { // A start point is waiting for its target.
				vf.removeElementAt(vf.size()-1); // drop that pending start point
				dispatcher.construction.setSelected(clicked, false);
				clicked = null;
			}
		}
		dispatcher.repaint();
		myPort = s;
		s.addHinter(this);
		// The definition runs when the target count reaches maxPts; with the default 4 this is the
		// fourth target click.
		if (vs.size() == maxPts()) {
			tryToDefine();
		}
		// The message key carries both counts, e.g. the mode key followed by ".2.1" after two
		// starts and one target.
		dispatcher.message(Intl.getModemessage(getKey() + "." + vf.size() + "." + vs.size()));
	}
	public void message() {
	}
	public void mouseMoved(MouseEvent e, Vec p, ViewPort s) {
		moved = true;
		int i = vf.size();
		int j = vs.size();
		s.findHot(hl, e.getX(), e.getY());
		// The pending arrow snaps to a hovered point unless that point is already a target;
		// otherwise it follows the raw pointer position.
		if (hl.numPoints() == 1 && !vs.contains(hl.point(0))) { 
			pos.assign(hl.point(0).coord);
		}	
		else {
			s.toVec(e.getX(),e.getY(),pos);
		}
		// Only a pending start, with index i-1, has an arrow end that follows the pointer.
		if (i>j) {
			hintS[i-1].coord.assign(pos);
			hintSegmentAlg[i-1].recalc();
			port.addHinter(this);
			dispatcher.repaint();
		}
	}
	public void selectionChanged() {
	}

	protected abstract void tryToDefine();

	public void updateSel(PGPoint clicked) {
    	int j = vs.size();
    	int i = vf.size();
    	// A new start is taken only when no start is pending and the point is not already a start;
    	// its arrow begins with zero length at that point.
    	if (i==j && !vf.contains(clicked)) {
    		vf.addElement(clicked);
    		hintF[i].coord.assign(vf.lastElement().coord);
    		hintS[i].coord.assign(vf.lastElement().coord);
    		hintSegmentAlg[i].recalc();
    	}
    	else {
    		// Only points already used as targets are refused, so a point that is a start can also
    		// be chosen as a target.
    		if (i>j && !vs.contains(clicked)) {
    			vs.addElement(clicked);
    			hintS[j].coord.assign(vs.lastElement().coord);
    		}
    		else {
    			// A refused click still lets the pending arrow be drawn.
    			moved = true;
    		}
    	}
    }

    public void drawPostHint(Graphics2D g, ViewPort p) {
		if (p instanceof EuclideanPort || p instanceof SphericalPort || p instanceof HyperbolicPort) {
			int j = vs.size();
			for (int i=0;i<vf.size();i++) {
				// Finished pairs are drawn every time; the pending pair at index vs.size() is
				// drawn only after a move.
				if (i<j || moved) {
					hintSegment[i].recalc();
					hintSegment[i].draw(g);
				}
			}
		}
    }

    public void drawPreHint(Graphics2D g, ViewPort p) {
    }

	protected int maxPts() {
		// Default of four point pairs; subclasses override this for fewer pairs.
		return 4;
	}

}
