/*
 * Builds a sequence-type construction from an ordered chain of points picked one at a time. The
 * first click on a single point starts the chain and a rubber-band polygon in that view. Later
 * clicks append a point, clicking the last point again removes it, and clicking the first point
 * closes the chain and calls tryToDefine. The view draws the band through the Hinter callbacks:
 * filled before the construction is painted, outlined after it. The algorithm comes from
 * setArgument, and after each definition a fresh instance of the same class replaces it.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.DefinableSequence;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.Hinter;
import de.telnetec.ports.Hotlist;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class DefineSequence extends Mode implements Hinter {
	protected DefinableSequence def;
	protected Class alg;
	protected Hotlist hl;
	/**
	 * View the current chain was started in; while a chain is open, clicks in other views are
	 * ignored apart from the repaint.
	 */
	protected ViewPort port = null;
	/**
	 * Screen polygon of the chosen points plus one trailing vertex that follows the mouse, so
	 * npoints stays p.size() + 1 while a chain is open; null means no chain.
	 */
	protected Polygon rubberband;
	/**
	 * Points chosen so far, in click order.
	 */
	protected PGSet p;

	private static final String[] LEGAL_PARAMETERS =
		{ "algorithms.Poly", };

	public static String[] legalParameters() {
		return LEGAL_PARAMETERS;
	}

	public void select() {
		super.select();
		if (port != null)
			port.removeHinter(this);
		rubberband = null;
		hl = dispatcher.hotlist;
		// A new session starts with nothing selected, since chain points are tracked in p rather
		// than in the selection.
		dispatcher.construction.clearSelection();
		dispatcher.repaint();
	}
	public void deselect() {
		if (port != null)
			port.removeHinter(this);
		rubberband = null;
	}
	public void selectionChanged() {
	}

	public Class getArgumentType() {
		return DefinableSequence.class;
	}
	public void setArgument(Object argument) {
		def = (DefinableSequence) argument;
		// The class is kept so tryToDefine can make a fresh instance of the same algorithm for the
		// next chain.
		alg = argument.getClass();
	}

	public void setDispatcher(Dispatcher newDispatcher) {
		super.setDispatcher(newDispatcher);
		if (def != null)
		def.setGeo(dispatcher.construction.getGeometry());
		// falls setArgument vor setDispatcher

	}
	private java.awt.Point poi = new java.awt.Point();
	private PGPoint actual;

	public void mouseReleased(MouseEvent e, Vec pkt, ViewPort s) {
		s.findHot(hl, e.getX(), e.getY());
		// Only a hit on exactly one point starts a chain, and only when none is open.
		if (hl.numPoints() == 1 && rubberband == null)
			{
		p = new PGSet();
		rubberband = new Polygon();
		port = s;
		port.addHinter(this);
		actual = hl.point(0);
		port.toPoint(actual.coord, poi);
		p.addElement(actual);
		rubberband.addPoint(poi.x, poi.y);
		// The vertex is added twice: the second copy is the moving tip that mouseMoved replaces.
		rubberband.addPoint(poi.x, poi.y);
			} 
		else
			if (s == port && hl.numPoints() == 1 && rubberband != null) 
		{
		actual = hl.point(0);
		// Clicking the last point again undoes it; with a one-point chain the first point is also
		// the last, so that click removes it instead of closing the chain.
		if (actual == p.lastElement())
			{
			p.removeElement(actual);
			// Dropping one vertex turns the removed point's vertex into the moving tip, keeping
			// npoints equal to p.size() + 1.
			rubberband.npoints--;
			dispatcher.construction.setSelected(actual, false);
			// With the chain empty the band is dropped, so the hint draws nothing.
			if (p.size() == 0)
				rubberband= null;
			} 
		else
			if (actual == p.elementAt(0)) 
		{
		tryToDefine();
		} 
		else {
		p.addElement(actual);
		port.toPoint(actual.coord, poi);
		// Replaces the tip with the new point, then adds a fresh tip at the same spot; for example
		// 2 points and 3 vertices become 3 points and 4 vertices.
		rubberband.npoints--;
		rubberband.addPoint(poi.x, poi.y);
		rubberband.addPoint(poi.x, poi.y);
		dispatcher.repaint();

			}
			}
			dispatcher.repaint();
	}

	public void mouseMoved(MouseEvent e, Vec p, ViewPort s) {
		if (s == port && rubberband != null) 
	{
		// Moves the tip by replacing the last vertex with the pointer position.
		rubberband.npoints--;
		rubberband.addPoint(e.getX(), e.getY());
		dispatcher.repaint();
			}
	}

	protected void tryToDefine() {
		// The band and hint are removed before building, so no stale outline is drawn once the
		// chain is consumed.
		rubberband = null;
		port.removeHinter(this);
		def.createInput(p);
		def.createOutput(dispatcher);
		def.recalc();
		def.setCheckpointsToTraced();
		def.trace();
		PGElement[] out = def.getOutput();
		Vector<PGElement> v = new Vector<PGElement>();
		for (PGElement anOut : out) {
			v.add(dispatcher.addPGElement(anOut));
		}
		dispatcher.construction.setSelection(v);
		try {
			// The used instance holds this chain's input and output, so a new one is created by
			// reflection from the remembered class.
			def = (DefinableSequence) alg.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		def.setGeo(dispatcher.construction.getGeometry());
		dispatcher.undoManager.finishAdd(null);
		dispatcher.repaint();
	}
	public void drawPostHint(Graphics2D g, ViewPort p) {
		if (rubberband != null) {
			g.setColor(p.colorSpace.getSelectionColor());
			g.drawPolyline(
				rubberband.xpoints,
				rubberband.ypoints,
				rubberband.npoints);
		}
	}
	public void drawPreHint(Graphics2D g, ViewPort p) {
		if (rubberband != null) {
			// The fill uses a highlight colour from the view's colour space, while drawPostHint
			// outlines the same vertices in the selection colour.
			g.setColor(p.colorSpace.getHighlight(0.3));
			g.fillPolygon(
				rubberband.xpoints,
				rubberband.ypoints,
				rubberband.npoints);
		}
	}

	public String getInstanceString() {
		// Names the mode together with its algorithm class, as the mode class name followed by the
		// algorithm class name in parentheses.
		return getClass().getName() + "(" + alg.getName() + ")";
	}

}
