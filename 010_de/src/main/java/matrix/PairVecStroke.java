/*
 * Pooled stroke holding a type code and two intervals; on draw it hands both to the renderer, as
 * the view range for code 400 or as the clip range for code 401, and throws IllegalStateException
 * for any other code.
 */
package matrix;

import java.awt.Graphics2D;
import de.telnetec.math.Interval;
import de.telnetec.ports.Renderer;

/** Stroke that sets the range or the clip range of the renderer. */

public class PairVecStroke extends Stroke {

	private int type;

	private Interval startVec = new Interval();

	private Interval endVec = new Interval();

	private static StrokeCache pool = new StrokeCache(
			new PairVecStrokeFactory());

	/**
	 * The type code is stored unchecked, so a bad code only surfaces when draw runs.
	 */
	public static PairVecStroke obtain(int type, Interval s, Interval e) {
		PairVecStroke v = (PairVecStroke) pool.acquire();
		v.type = type;
		v.set(s, e);
		return v;
	}

	@Override
	public int getType() {
		return type;
	}

	public void set(Interval s, Interval e) {
		startVec.assign(s);
		endVec.assign(e);
	}

	@Override
	public void recycle() {
		pool.release(this);
	}

	@Override
	public Stroke copy() {
		return obtain(type, startVec, endVec);
	}

	@Override
	public void draw(Graphics2D g, Renderer r) {
		switch (type) {
		case 400:
			r.setRange(startVec, endVec);
			break;
		case 401:
			r.setClipRange(startVec, endVec);
			break;
		default:
			throw new IllegalStateException(
					"programming error, unknown type");
		}
	}

	@Override
	public void copyFrom(Stroke s) {
		// The type is copied as well, so a stroke can switch between range and clip-range
		// behaviour.
		type = ((PairVecStroke) s).type;
		startVec.assign(((PairVecStroke) s).startVec);
		endVec.assign(((PairVecStroke) s).endVec);
	}

}
