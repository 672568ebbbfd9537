/*
 * Stores elements in twelve Vector buckets, each created on first use, with the bucket chosen in
 * add by the element's runtime class. This lets the typed getters and counters index within one
 * kind of element. Whole-list order is bucket order, then insertion order within a bucket, and
 * toString, format, toArray, getByIndex, getFirst and getLast all follow it. Buckets are created
 * on first add with the capacity given to the constructor, and clear empties them rather than
 * dropping them.
 */
package de.telnetec.geometry;

import java.util.Vector;

public class ElementList {
	/**
	 * Indexed by the E_ constants; no kind maps to index 6, so that slot stays null.
	 */
	protected Vector[] buckets = new Vector[12];
	private int initialCapacity;

	public ElementList() {
		this(10);
	}

	public String toString() {
		// Despite its name, this flag becomes true after the first element is written, so a comma
		// goes before every later element.
		boolean first = false;

		StringBuffer buf = new StringBuffer();
		buf.append("[");

		Object o;
		Vector v;
		for (int i = 0; i < buckets.length; i++) {
			v = buckets[i];
			if (v != null) {
				for (int j = 0; j < v.size(); j++) {
					o = v.elementAt(j);

					if (first)
						buf.append(",");

					buf.append(o.toString());
					first = true;
				};
			}
		}

		buf.append("]");
		return buf.toString();
	}

	public ElementList(int initialElements) {
		initialCapacity = initialElements;
	}

	public PGElement getElement(int bucket, int pos) {
		Vector k = buckets[bucket];
		// Returns null when the bucket was never created or when pos is at or past its size.
		if (k != null) {
			if (pos < k.size())
				return (PGElement)k.elementAt(pos);
		}
		return null;
	}

	public PointElement getPoint(int pos) {
		return (PointElement)getElement(E_POINT, pos);
	}

	public Circle getSegment(int pos) {
		return (Circle)getElement(E_SEGMENT, pos);
	}

	public LineElement getLine(int pos) {
		return (LineElement)getElement(E_LINE, pos);
	}

	public SegmentElement getConstruction(int pos) {
		int k = -1;
		// Only SegmentElement entries in the line bucket are counted, so pos is an index among
		// those alone; with lines [L, S0, L, S1], pos 1 yields S1.
		for (int i = 0; i < countLines(); i++) {
			if (getLine(i) instanceof SegmentElement) {
				k++;
				if (k == pos)
					return (SegmentElement)getLine(i);
			}
		}
		return null;
	}

	public Distance getCircle(int pos) {
		return (Distance)getElement(E_CIRCLE, pos);
	}

	public PolygonFigure getPolygon(int pos) {
		return (PolygonFigure)getElement(E_POLYGON, pos);
	}

	public PolygonElement getLocus(int pos) {
		return (PolygonElement)getElement(E_LOCUS, pos);
	}

	public TextPG getText(int pos) {
		return (TextPG)getElement(E_TEXT, pos);
	}

	public PGElement getOther(int pos) {
		return getElement(E_OTHER, pos);
	}

	public GeometricElement getGeometricElement(int pos) {
		return (GeometricElement)getElement(E_GEO, pos);
	}

	public PGTG getTextGraphic(int pos) {
		return (PGTG)getElement(E_TG, pos);
	}

	public void clear() {
		Vector k;
		for (int i = 0; i < buckets.length; i++) {
			k = buckets[i];
			if (k != null)
				k.removeAllElements();
		}
	}

	private static final int E_POINT = 0,
		E_LINE = 1,
		E_POLYGON = 2,
		E_CIRCLE = 3,
		E_LOCUS = 4,
		E_SEGMENT = 5,
		E_TEXT = 7,
		E_GEO = 8,
		E_IMAP = 9,
		E_TG = 10,
		E_OTHER = 11;

	public void add(PGElement o) {
		// The instanceof tests run in order and the first match wins, so an object matching
		// several of these types goes to the earliest bucket listed.
		if (o instanceof PointElement)
			addToBucket(E_POINT, o);
		else if (o instanceof LineElement)
			addToBucket(E_LINE, o);
		else if (o instanceof Circle)
			addToBucket(E_SEGMENT, o);
		else if (o instanceof PolygonFigure)
			addToBucket(E_POLYGON, o);
		else if (o instanceof PolygonElement)
			addToBucket(E_LOCUS, o);
		else if (o instanceof Distance) {
			addToBucket(E_CIRCLE, o);
		} else if (o instanceof WrapperElement) {
			// WrapperElement entries go to a bucket with no typed getter or counter, so only the
			// whole-list methods reach them.
			addToBucket(E_IMAP, o);
		} else if (o instanceof GeometricElement) {
			addToBucket(E_GEO, o);
		} else if (o instanceof PGTG) {
			addToBucket(E_TG, o);
		} else if (o instanceof TextPG) {
			addToBucket(E_TEXT, o);
		} else {
			addToBucket(E_OTHER, o);
		};
	}

	private void addToBucket(int type, PGElement o) {
		if (buckets[type] == null)
			buckets[type] = new Vector(initialCapacity);
		buckets[type].addElement(o);
	}

	public void remove(PGElement o) {
		Vector k;

		for (int i = 0; i < buckets.length; i++) {
			k = buckets[i];
			// Stops at the first bucket that held o, and removes only the first occurrence of o
			// there.
			if (k != null && k.removeElement(o))
				return;
		}
	}

	public String format() {
		StringBuffer buf = new StringBuffer(30);
		buf.append("(");

		Object k;
		boolean first = true;
		for (int i = 0; i < buckets.length; i++) {
			Vector v = buckets[i];
			if (v != null) {
				for (int j = 0; j < v.size(); j++) {
					if (first)
						first = false;
					else
						buf.append(",");

					k = v.elementAt(j);
					// append(Object) goes through String.valueOf, so a null element prints as
					// "null".
					buf.append(k);
				}
			}
		}

		buf.append(")");

		return buf.toString();
	}

	public PGElement[] toArray() {
		// The array is sized by size() before it is filled, so it has no spare slots.
		PGElement[] objects = new PGElement[size()];
		int pos = 0;

		Vector v;
		for (int i = 0; i < buckets.length; i++) {
			v = buckets[i];
			if (v != null) {
				for (int j = 0; j < v.size(); j++)
					objects[pos++] = (PGElement)v.elementAt(j);
			}
		}

		return objects;
	}

	public Distance getSingle() {
		// Returns the Distance of the only text element when there is exactly one; otherwise it
		// returns null.
		return (countVertices() == 1) ? getText(0).getDistance() : null;
	}

	private int countBucket(int i) {
		Vector v = buckets[i];
		if (v == null)
			return 0;
		else
			return v.size();
	}

	public int countPoints() {
		return countBucket(E_POINT);
	}

	public int countLines() {
		return countBucket(E_LINE);
	}

	public int countSpecialLines() {
		int k = 0;
		// Uses the same filter as getConstruction, so this count bounds the valid pos values
		// there.
		for (int i = 0; i < countLines(); i++)
			if (getLine(i) instanceof SegmentElement)
				k++;
		return k;
	}

	public int countSegments() {
		return countBucket(E_SEGMENT);
	}

	public int countPolygons() {
		return countBucket(E_POLYGON);
	}

	public int countLoci() {
		return countBucket(E_LOCUS);
	}

	public int countCircles() {
		return countBucket(E_CIRCLE);
	}

	public int countGeometric() {
		return countBucket(E_GEO);
	}

	public int countTextGraphics() {
		return countBucket(E_TG);
	}

	public int countVertices() {
		return countBucket(E_TEXT);
	}

	public int countOthers() {
		return countBucket(E_OTHER);
	}

	public int size() {
		int total = 0;
		for (int i = 0; i < buckets.length; i++) {
			total += countBucket(i);
		}
		return total;
	}

	public boolean contains(PGElement o) {
		Vector v;

		for (int i = 0; i < buckets.length; i++) {
			v = buckets[i];
			if (v != null && v.contains(o))
				return true;
		}

		return false;
	}

	public PGElement getByIndex(int idx) {
		Vector v;

		for (int i = 0; i < buckets.length; i++) {
			v = buckets[i];
			if (v != null) {
				// idx is reduced by each bucket's size until it falls inside one; with 3 points
				// and 2 lines, idx 4 becomes 1 in the line bucket and returns the second line.
				if (idx < v.size())
					return (PGElement)v.elementAt(idx);
				else
					idx -= v.size();
			}
		}

		return null;
	}

	public ElementList copy() {
		ElementList copy = new ElementList(initialCapacity);

		for (int i = 0; i < buckets.length; i++) {
			Vector v = buckets[i];
			// Vector.clone is shallow, so the copy shares the element objects but not the vectors,
			// and empty buckets stay null in the copy.
			if (v != null && !v.isEmpty())
				copy.buckets[i] = (Vector)v.clone();
		}

		return copy;
	}

	public PGElement getLast() {
		Vector k;

		// Scans from the highest bucket down, so the result is the last element in the order
		// getByIndex uses.
		for (int i = buckets.length - 1; i >= 0; i--) {
			k = buckets[i];
			if (k != null && !k.isEmpty()) {
				return (PGElement)k.lastElement();
			}
		}

		return null;
	}

	public PGElement getFirst() {
		return getByIndex(0);
	}

}
