/*
 * Keeps geometry elements in twelve Vectors, one per type slot, each created only when its first
 * element arrives. add sends an element to the slot of the first instanceof test it passes, so an
 * object that matches several types goes to the earliest one in that chain. Walks over the whole
 * list (toArray, getByIndex, describe, toString, getFirst) go through the slots in index order, so
 * the global order is by slot first and then by insertion. Typed getters and counters read a
 * single slot, and segments are picked out of slot 1 by filtering.
 */
package de.telnetec.geometry;

import java.util.Vector;

public class ElementList {

	// ==================== FIELDS =====================

	protected Vector[] elementsByType = new Vector[12];
	/**
	 * Passed to each slot Vector when addToSlot creates it, and handed on by copy.
	 */
	private int initialCapacity;

	// ==================== INITIALIZATION ==================

	public ElementList() {
		this(10);
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		// Despite its name, this flag is true once an element has been written, so a comma goes
		// before every element except the first; two elements a and b give "[a,b]".
		boolean first = false;
		buf.append("[");
		for (int i = 0; i < elementsByType.length; i++) {
			Vector cl = elementsByType[i];
			if (cl != null) {
				for (int j = 0; j < cl.size(); j++) {
					Object o = cl.elementAt(j);
					if (first)
						buf.append(",");
					buf.append(o.toString());
					first = true;
				}
			}
		}
		buf.append("]");
		return buf.toString();
	}

	/**
	 * Allocates no slot Vectors; they are created on demand by addToSlot.
	 */
	public ElementList(int initialCapacity) {
		this.initialCapacity = initialCapacity;
	}

	// ==================== EXPOSED HELPERS ==================

	private PGElement getElementAt(int type, int index) {
		// Returns null when the slot was never created or the index is past its end; a negative
		// index is not caught and reaches Vector.elementAt.
		Vector v = elementsByType[type];
		if (v != null && index < v.size())
			return (PGElement) v.elementAt(index);
		return null;
	}

	public final GeometricObject getPoint(int index) {
		return (GeometricObject) getElementAt(0, index);
	}

	public final CurveElement getCircle(int index) {
		return (CurveElement) getElementAt(5, index);
	}

	public final Line2 getConstruction(int index) {
		return (Line2) getElementAt(1, index);
	}

	/**
	 * The index counts only Segment entries. For slot 1 holding [L, S0, L, S1], getLine(1) skips
	 * S0 (1 is not 0, index becomes 0) and returns S1.
	 */
	public final Segment getLine(int index) {
		for (int i = 0; i < countSlot(1); i++)
			if (getConstruction(i) instanceof Segment && index-- == 0)
				return (Segment) getConstruction(i);
		return null;
	}

	public final AngleElement getAngle(int index) {
		return (AngleElement) getElementAt(3, index);
	}

	public final IncidenceInfo getConic(int index) {
		return (IncidenceInfo) getElementAt(2, index);
	}

	public final Polygon2 getPolygon(int index) {
		return (Polygon2) getElementAt(4, index);
	}

	public final PGElement getFirstOther(int index) {
		return getElementAt(11, 0);
	}

	public final ArcElement getArc(int index) {
		return (ArcElement) getElementAt(8, index);
	}

	public final PGTG getTransform(int index) {
		return (PGTG) getElementAt(10, index);
	}

	public final void clear() {
		for (int i = 0; i < elementsByType.length; i++) {
			Vector l = elementsByType[i];
			if (l != null)
				l.removeAllElements();
		}
	}

	/**
	 * The order of these tests decides the slot for any object that matches more than one branch.
	 */
	public final void add(PGElement p) {

		if (p instanceof GeometricObject) {
			addToSlot(0, p);
		} else if (p instanceof Line2) {
			addToSlot(1, p);
		} else if (p instanceof CurveElement) {
			addToSlot(5, p);
		} else if (p instanceof IncidenceInfo) {
			addToSlot(2, p);
		} else if (p instanceof Polygon2) {
			addToSlot(4, p);
		} else if (p instanceof AngleElement) {
			addToSlot(3, p);
		} else if (p instanceof ElementReference) {
			addToSlot(9, p);
		} else if (p instanceof ArcElement) {
			addToSlot(8, p);
		} else if (p instanceof PGTG) {
			addToSlot(10, p);
		} else if (p instanceof GeneralCurve) {
			addToSlot(7, p);
		} else {
			addToSlot(11, p);
		}
	}

	private void addToSlot(int slot, PGElement p) {
		// Lazy creation means countSlot and the getters must accept null slots.
		if (elementsByType[slot] == null)
			elementsByType[slot] = new Vector(initialCapacity);
		elementsByType[slot].addElement(p);
	}

	/**
	 * Removes only the first match in the lowest slot holding p, so an element added twice stays
	 * once.
	 */
	public final void remove(PGElement p) {
		for (int i = 0; i < elementsByType.length; i++) {
			Vector l = elementsByType[i];
			if (l != null)
				if (l.removeElement(p))
					return;
		}
	}

	/**
	 * Same walk as toString but in parentheses, and it uses StringBuffer.append(Object), so a null
	 * entry prints as "null" instead of throwing.
	 */
	public final String describe() {
		StringBuffer sb = new StringBuffer(30);
		sb.append("(");
		boolean first = true;
		for (int i = 0; i < 12; i++) {
			Vector l = elementsByType[i];
			if (l != null)
				for (int j = 0; j < l.size(); j++) {
					if (first)
						first = false;
					else
						sb.append(",");
					sb.append(l.elementAt(j));
				}
		}
		sb.append(")");
		return sb.toString();
	}

	public final PGElement[] toArray() {
		// The array is sized by countAll, and the fill below visits the same slots in the same
		// order, so k ends exactly at the array length.
		PGElement[] pArr = new PGElement[countAll()];
		int k = 0;
		for (int i = 0; i < elementsByType.length; i++) {
			Vector l = elementsByType[i];
			if (l != null)
				for (int j = 0; j < l.size(); j++)
					pArr[k++] = (PGElement) (l.elementAt(j));
		}
		return pArr;
	}

	public final AngleElement getFirstCurve() {
		// Only when slot 7 holds exactly one curve; zero or several curves both give null.
		if (countSlot(7) == 1) {
			return ((GeneralCurve) getElementAt(7, 0))
					.getAngleElement();
		} else
			return null;
	}

	// ==================== PRIVATE HELPERS =================

	private int countSlot(int slot) {
		Vector v = elementsByType[slot];
		if (v == null)
			return 0;
		return v.size();
	}

	// ==================== SIMPLE METHODS ================

	public final int countPoints() {
		return countSlot(0);
	}

	public final int countConstructions() {
		return countSlot(1);
	}

	public final int countLines() {
		int count = 0;
		for (int i = 0; i < countSlot(1); i++)
			if (getConstruction(i) instanceof Segment)
				count++;
		return count;
	}

	public final int countCircles() {
		return countSlot(5);
	}

	public final int countConics() {
		return countSlot(2);
	}

	public final int countPolygons() {
		return countSlot(4);
	}

	public final int countAngles() {
		return countSlot(3);
	}

	public final int countArcs() {
		return countSlot(8);
	}

	public final int countTransforms() {
		return countSlot(10);
	}

	public final int countCurves() {
		return countSlot(7);
	}

	public final int countOthers() {
		return countSlot(11);
	}

	public final int countAll() {
		int count = 0;
		for (int i = 0; i < elementsByType.length; i++) {
			count += countSlot(i);
		}
		return count;
	}

	public final boolean contains(PGElement p) {
		for (int i = 0; i < elementsByType.length; i++) {
			Vector l = elementsByType[i];
			if (l != null)
				if (l.contains(p))
					return true;
		}
		return false;
	}

	/**
	 * The index is global across slots. With 2 elements in slot 0 and 3 in slot 1, index 3 skips
	 * slot 0 (becoming 1) and returns slot 1's element 1. An index past the total gives null.
	 */
	public final PGElement getByIndex(int index) {
		for (int i = 0; i < elementsByType.length; i++) {
			Vector l = elementsByType[i];
			if (l == null)
				continue;
			if (index < l.size())
				return (PGElement) l.elementAt(index);
			index -= l.size();
		}
		return null;
	}

	/**
	 * Vector.clone is shallow, so the copy has its own Vectors that refer to the same elements.
	 * Empty or missing slots stay null in the copy.
	 */
	public final ElementList copy() {
		ElementList c = new ElementList(initialCapacity);
		for (int i = 0; i < elementsByType.length; i++) {
			Vector l = elementsByType[i];
			if (l != null && !l.isEmpty())
				c.elementsByType[i] = (Vector) l.clone();
		}
		return c;
	}

	/**
	 * Returns the last element of the highest non-empty slot, which is not necessarily the element
	 * added most recently.
	 */
	public final PGElement getLast() {
		for (int i = elementsByType.length - 1; i >= 0; i--) {
			Vector l = elementsByType[i];
			if (l != null && !l.isEmpty())
				return (PGElement) l.lastElement();
		}
		return null;
	}

	public final PGElement getFirst() {
		return getByIndex(0);
	}
}
