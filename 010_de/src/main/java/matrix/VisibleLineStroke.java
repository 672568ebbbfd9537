package matrix;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import de.telnetec.api.Lockable;
import de.telnetec.ports.Renderer;

/** Stroke representing a line.<p>
 * 
 *  It is shown as long as the associated object is locked or frozen, or
 *  when there is no associated object. */
public class VisibleLineStroke extends Stroke {
	/** Numeric id. */
	public static final int TYPE_ID = 702;

	private boolean closed;

	@Override
	public int getType() {
		return TYPE_ID;
	}

	// --- Stroke ---

	private Vec start = new Vec(0.0, 0.0, 0.0);

	private Vec end = new Vec(0.0, 0.0, 0.0);

	private Lockable target;

	private static StrokeCache pool = new StrokeCache(new VisibleLineStrokeFactory());

	@Override
	public void recycle() {
		// Drops the reference to the owning object so a pooled stroke does not keep it reachable.
		target = null;
		pool.release(this);
	}

	@Override
	public void draw(Graphics2D g, Renderer r) {
		// The check runs on every draw, so the same stroke appears or disappears as the target's
		// state changes.
		if (target == null || target.isLocked() || target.isFrozen()) {
			r.drawSegment(start, end, g, closed);
		}
	}

	/** Draws the line between start and end vectors.
	 * 
	 *  @param target The object that decides whether the stroke is shown.
	 *  @param start Start-vector.
	 *  @param end End-vector.*/
	public static VisibleLineStroke obtain(Lockable target, Vec start, Vec end,
			boolean closed) {
		VisibleLineStroke s = (VisibleLineStroke) pool.acquire();
		s.set(target, start, end, closed);
		return s;
	}

	/**
	 * Start and end go through assign on this stroke's own vectors; the target is kept by
	 * reference.
	 */
	public void set(Lockable target, Vec start, Vec end, boolean closed) {
		this.start.assign(start);
		this.end.assign(end);
		this.target = target;
		this.closed = closed;
	}

	@Override
	public Stroke copy() {
		// The copy refers to the same target object, so both strokes show and hide together.
		return obtain(target, start, end, closed);
	}

	@Override
	public void copyFrom(Stroke s) {
		VisibleLineStroke l = (VisibleLineStroke) s;
		set(l.target, l.start, l.end, l.closed);
	}

}
