/*
 * Tracks a free point under the mouse and snaps it to nearby elements. updateResult converts the
 * point to a screen position, collects the views found there through filter, freezes those
 * candidates in the construction and snaps the point onto them. The candidate list is shared
 * state: each update unfreezes the previous set before replacing it, and finish, pickCandidate,
 * pickElement and findParentElement unfreeze it again. onAttach must run before an update so that
 * construction is set, and createOutput before setPosition so that p exists.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.GeometryModel;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementBuilder;
import de.telnetec.ports.PortPolicy;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.util.ArrayList;

/**
 * Finds the elements under the pointer and snaps a new point to them.
 */
public final class FreePointTool extends AbstractAlgorithm implements Locatable {

	private PointElement p;
	private ViewPort view;
	private Point pointer = new Point();
	private Construction construction;
	private ArrayList candidates = new ArrayList();
  PortPolicy filter = new VisibleElementFilter();
	private boolean defined;
	private Vec snapped = new Vec();

	public void setFilter(PortPolicy filter) {
	  this.filter = filter;
	}

	public void addCandidate(PGElement e) {
	  candidates.add(e);
	}

	public void setView(ViewPort view) {
		this.view = view;
	}

	public void finish() {
		construction.clearFrozen(candidates);
	}

 	public boolean isDefined2() {
 		return defined;
 	}

	public void onAttach(Dispatcher dispatcher) {
	  construction = dispatcher.construction;
	}

	public PGElement[] createOutput() {
		output = new PGElement[] { new PointElement() };
		output[0].algorithm = this;
		p = (PointElement)output[0];
		return output;
	}

	public void setPosition(Vec proj) {
		p.coords.assign(proj);
	}

	public void updateResult() {
		// The pixel position computed from the point's current coordinates is where candidates are
		// looked up.
		view.layoutManager.toScreen(p.coords, pointer);
	  // Unfreezes the previous candidates before the list is cleared; clearing first would leave
	  // them frozen with nothing left to release them.
	  construction.clearFrozen(candidates);
    candidates.clear();
		view.findViewsIn(candidates, filter, pointer.x, pointer.y);
		construction.setFrozen(candidates);

		// snap writes into the scratch vector snapped, and its boolean becomes defined, which
		// isDefined2 reports; the position is copied back whatever snap returned.
		defined = ElementBuilder.snap(candidates,
										p.coords,
										snapped);

		p.coords.assign(snapped);
	}

  /** @return true if a point is among the candidates.
   */
	public boolean hasCandidate() {
	  return ElementBuilder.closestPoint(candidates) != null;
	}

	/** @return the point closest to the mouse pointer.
	 */
	public PointElement pickCandidate() {
	  // Unfreezes the candidates, ending the pick; hasCandidate leaves them frozen.
	  construction.clearFrozen(candidates);
	  return ElementBuilder.closestPoint(candidates);
	}

	/** @return the element closest to the mouse pointer.
	 */
	public PGElement pickElement(GeometryModel model) {
	  PGElement result = ElementBuilder.closestElement(candidates,
	      p.coords, model);
	  construction.clearFrozen(candidates);
	  return result;
	}

	/** @return the element closest to the mouse pointer.
	 */
	public PGElement findElement(GeometryModel model) {
	  // Same search as pickElement, but the candidates stay frozen.
	  PGElement result = ElementBuilder.closestElement(candidates,
	      p.coords, model);
	  return result;
	}

	public PGElement findParentElement(GeometryModel model) {
	  // Searches parent instead of the candidate list, yet still unfreezes the candidates.
	  PGElement result = ElementBuilder.closestParent(parent, p.coords);
	  construction.clearFrozen(candidates);
	  return result;
	}
}
