/*
 * Collects incoming stroke points into StrokeHistory groups and tells registered listeners when a
 * group or a point is added. Points arrive through addPoint, which opens the first group on
 * demand, drops a point that repeats the previous one, and appends to the last group. toAnimation
 * later replays every group into a Scribble. clear empties each group and then the list.
 */
package de.telnetec.strokes;

import app.export.Logger;

import de.telnetec.animations.Scribble;
import de.telnetec.geometry.ElementList;
import de.telnetec.math.Point2D2;
import de.telnetec.ports.Port;

import java.util.Iterator;
import java.util.Vector;

public final class StrokeList {
	private static final Logger log = Logger.getInstance();

	private Port port;
	private Vector groups;
	private Vector listeners = new Vector(10);
	private ElementList preselection;
	private Point2D2 offset;	
	
	private StrokeHistory groupAt(int index) {
		return (StrokeHistory) groups.elementAt(index);
	}
	public final int groupCount() {
		return groups.size();
	}
	public final void addPoint(StrokePoint p) {
		// A group is opened only when the list is empty, which means the first point ever or the
		// first after clear; every later point goes to the last group, so addPoint never opens a
		// second one.
		if (groups.size()==0) {
			final StrokeHistory group = new StrokeHistory(port);
			if (preselection != null) { 
				group.putProperty("Preselected", preselection);
			}
			groups.addElement(group);
			for (int i=0; i<listeners.size(); i++) {
				((StrokeListener)listeners.elementAt(i)).onGroupAdded(group);
			}		
		}
		final StrokeHistory group = (StrokeHistory) this.groups.lastElement();
		if (group.size()>0) {
			final StrokePoint last = (StrokePoint) group.last();
			// A zero squared distance means the same x and y, whatever the time, and such a point
			// is dropped before any listener hears of it.
			if (last.distanceSquaredTo(p) == 0) {
				// redundant point
				return;
			}
		}
		group.add(p);
		
		for (int i=0; i<listeners.size(); i++) 
			((StrokeListener)listeners.elementAt(i)).onPointAdded(p);
	}
	@Override
	public final String toString() {
		final StringBuffer b = new StringBuffer();
		for (int i=0; i<groups.size(); i++) {
			b.append(groupAt(i).toString());
			b.append("\n");
		}
		return b.toString(); 
	}
	public final Iterator groupIterator() {
		return groups.iterator();
	}
	public final void removeListener(StrokeListener l) {
		listeners.removeElement(l);
	}
	public final void addListener(StrokeListener l) {
		listeners.addElement(l);
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException while no group exists, because the index is then -1.
	 */
	public final StrokeHistory lastGroup() {
		return groupAt(groups.size()-1);
	}

	public StrokeList(Port port) {
		this.port = port;
		groups = new Vector(5);
	}

	public final void clear() {
		for (Iterator i=groups.iterator(); i.hasNext();) {
			final StrokeHistory group = (StrokeHistory) i.next();
			group.clear();
		}
		this.groups.clear();
	}
	public final void setPreselection(final ElementList preselection) {
		this.preselection = preselection;
	}
	public final Scribble toAnimation() {
		final Scribble animation = new Scribble();
		
		for (int i=0; i<groups.size(); i++) {
			final StrokeHistory group = (StrokeHistory) groups.elementAt(i);
			animation.newStroke();
			// Each stroke starts with the point (0,0) before the group's own points. offset is
			// passed as setOffset left it, which is null if it was never set.
			animation.addPoint(new Point2D2(0d, 0d));
			group.animate(animation, offset);			
		}
		
		return animation;
	}
	public final void setOffset(Point2D2 point) {
		this.offset = point;
	}
}
