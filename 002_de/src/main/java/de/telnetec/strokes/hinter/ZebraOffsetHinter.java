/*
 * Draws the same alternating-colour trace as its parent, but with every stroke point shifted 200
 * units left, by swapping in an iterator that wraps the stroke's own iterator.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.strokes.Stroke;
import de.telnetec.strokes.StrokePt;

import java.util.Iterator;

public class ZebraOffsetHinter extends ZebraTraceHinter
{
	private static final int OFFSET = 200;

	Iterator getIterator(Stroke s) {
		return new It(s.iterator());
	}

	private String necc[] = new String[0];

	public String[] getNecessaryDistillers() {
		return necc;
	}

	private class It implements Iterator
	{
		private Iterator backend;
		private StrokePt ret = StrokePt.getOne(0, 0, 0L);

		public It(Iterator backend) {
			this.backend = backend;
		}

		public boolean hasNext() {
			return backend.hasNext();
		}

		public Object next() {
			StrokePt pt = (StrokePt) backend.next();
			StrokePt.returnOne(ret);
			// Only x is shifted and the time is kept, so a point at (500, 80) comes back as (300,
			// 80).
			ret = StrokePt.getOne(pt.getX() - OFFSET, pt.getY(), pt.getTime());
			return ret;
		}

		public void remove() {
			backend.remove();
		}
	}
}
