package matrix;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import de.telnetec.api.DrawTarget;
import de.telnetec.ports.Renderer;

/** Stroke for a simple straight line. */
public class SegmentStroke extends Stroke {
	/** Numeric id. */
	public static final int TYPE_ID = 603;

	private boolean filled;

	private DrawTarget marker;

	@Override
	public int getType() {
		return TYPE_ID;
	}

	// --- Stroke ---

	private Vec start = new Vec(0.0, 0.0, 0.0);

	private Vec end = new Vec(0.0, 0.0, 0.0);

	private static StrokeCache pool = new StrokeCache(new SegmentStrokeFactory());

	@Override
	public void recycle() {
		// Drops the marker reference so a pooled stroke does not keep it reachable.
		marker = null;
		pool.release(this);
	}

	@Override
	public void draw(Graphics2D g, Renderer r) {
		r.drawLine(g, start, end, filled, marker);
	}

	/** Constructs a stroke for a straight line.
	 * 
	 * @param start First line vertex.
	 * @param end Last line vertex.
	 * @param filled Passed to the renderer.
	 * @param marker Passed to the renderer.
	 */
	public static SegmentStroke obtain(Vec start, Vec end,
			boolean filled, DrawTarget marker) {
		SegmentStroke s = (SegmentStroke) pool.acquire();
		s.set(start, end, filled, marker);
		return s;
	}

	/**
	 * Start and end go through assign on this stroke's own vectors; the marker is kept by
	 * reference.
	 */
	public void set(Vec start, Vec end, boolean filled,
			DrawTarget marker) {
		this.start.assign(start);
		this.end.assign(end);
		this.marker = marker;
		this.filled = filled;
	}

	@Override
	public Stroke copy() {
		// The copy shares the same marker object with this stroke.
		return obtain(start, end, filled, marker);
	}

	@Override
	public void copyFrom(Stroke s) {
		SegmentStroke q = (SegmentStroke) s;
		set(q.start, q.end, q.filled, q.marker);
	}

}
