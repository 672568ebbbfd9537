/*
 * Collects pen input as an ordered list of strokes that all share one ViewPort, and notifies
 * registered StrokeSequenceObserver instances as strokes begin and points arrive. addPt starts the
 * first stroke itself if there is none, and drops a point that repeats the previous one. Points
 * can be read per stroke or by one running index across all strokes. An optional PGSet and
 * reference point are passed into strokes created later and into the ScribbledShape export.
 */
package de.telnetec.strokes;

import de.telnetec.animations.ScribbledShape;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Point2D;
import de.telnetec.ports.ViewPort;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.apache.log4j.Logger;

public class StrokeSequence {
	private static final Logger cat = Logger.getLogger(StrokeSequence.class
			.getName());

	public StrokeSequence(ViewPort port) {
		this.port = port;
		contents = new Vector<Stroke>(5);
	}

	/**
	 * Holds Stroke objects in creation order, so the last element is the stroke that receives new
	 * points.
	 */
	private Vector contents; // of Stroke
	/**
	 * Observers are called in the order they were registered; adding the same observer twice makes
	 * it receive each event twice.
	 */
	private Vector observers = new Vector(10);

	private ViewPort port;

	/**
	 * The preselected set is attached only to strokes created after setPreselected; strokes that
	 * already exist keep what they had.
	 */
	public void newStroke() {
		Stroke stroke = new Stroke(port);
		if (preselected != null) {
			stroke.addDistilled("Preselected", preselected);
		}
		contents.addElement(stroke);
		for (int i = 0; i < observers.size(); i++) {
			((StrokeSequenceObserver) observers.elementAt(i)).newStroke(stroke);
		}
	}	

	public Stroke getStroke(int i) {
		return (Stroke) contents.elementAt(i);
	}

	/**
	 * Maps a running index over all strokes onto one stroke. With stroke sizes 3 and 4, pos 5
	 * skips the first stroke (0+3 is not above 5), then returns point 5-3=2 of the second.
	 */
	public StrokePt getPt(int pos) {
		int curSize = 0;
		for (int i = 0; i < contents.size(); i++) {
			Stroke cur = getStroke(i);
			if (curSize + cur.size() > pos) {
				return cur.getPt(pos - curSize);
			}
			curSize += cur.size();
		}
		// Reached when pos is at least numPts(), including when there are no strokes.
		throw new NoSuchElementException();
	}

	public int numStrokes() {
		return contents.size();
	}

	public int numPts() {
		int ret = 0;
		for (int i = 0; i < contents.size(); i++) {
			ret += getStroke(i).size();
		}
		return ret;
	}

	/**
	 * With no strokes, Vector.elementAt throws ArrayIndexOutOfBoundsException.
	 */
	public long getBeginTime() {
		return getStroke(0).beginTime();
	}

	public void addPt(StrokePt pt) {
		if (contents.size() == 0) {
			newStroke();
		}
		Stroke stroke = (Stroke) contents.lastElement();
		// Compares only with the last point of the current stroke, so an equal point right after
		// newStroke is still accepted; observers hear only about accepted points.
		if ((stroke.size() > 0)
				&& (stroke.lastPt().distSquared(pt) == 0)) {
			cat.debug("duplicate pt, ignoring.");
			return;
		}
		stroke.addPt(pt);
		for (int i = 0; i < observers.size(); i++) {
			((StrokeSequenceObserver) observers.elementAt(i)).update(pt);
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < contents.size(); i++) {
			sb.append(getStroke(i).toString());
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * Returns the Vector's live fail-fast iterator, so adding a stroke while iterating throws
	 * ConcurrentModificationException.
	 */
	public Iterator iterator() {
		return contents.iterator();
	}

	public void deleteObserver(StrokeSequenceObserver obs) {
		observers.removeElement(obs);
	}

	public void addObserver(StrokeSequenceObserver obs) {
		observers.addElement(obs);
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException when the sequence is empty.
	 */
	public Stroke lastStroke() {
		return getStroke(numStrokes() - 1);
	}

	/**
	 * Each stroke is cleared before the list is emptied; observers are not told.
	 */
	public void clear() {
		Iterator iterator = contents.iterator();
		while (iterator.hasNext()) {
			Stroke stroke = (Stroke) iterator.next();
			stroke.clear();
		}
		contents.clear();
	}

	private PGSet preselected;

	public void setPreselected(PGSet presel) {
		preselected = presel;
	}

	public ScribbledShape toScribbledShape() {
		ScribbledShape scr = new ScribbledShape();
		for (int i = 0; i < contents.size(); i++) {
			Stroke stroke = (Stroke) contents.elementAt(i);
			scr.startNewStroke();
			// Every exported stroke starts with the point (0,0) before the stroke adds its own
			// points relative to refPoint.
			scr.addPoint(new Point2D(0, 0));
			stroke.toScribbledShape(scr, refPoint);
		}
		return scr;
	}

	private Point2D refPoint;

	public void setReferencePoint(Point2D point2d) {
		this.refPoint = point2d;
	}
}
