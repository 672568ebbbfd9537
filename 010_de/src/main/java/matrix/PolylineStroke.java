package matrix;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.util.ArrayList;
import de.telnetec.ports.Renderer;

/** Stroke for drawing a polyline, i.e. a connected sequence of lines between
 *  vertices.
 */
public class PolylineStroke extends Stroke {
	/** Numeric id. */
	public static final int TYPE_ID = 800;

	@Override
	public int getType() {
		return TYPE_ID;
	}

	// --- Stroke ---

	ArrayList<Vec> points;

	/**
	 * Up to 50 released polyline strokes are kept; further releases are dropped.
	 */
	private static StrokeCache pool = new StrokeCache(
			new PolylineStrokeFactory(), 5, 50);

	@Override
	public Stroke copy() {
		// The copy shares the same point list, so later edits to that list show in both strokes.
		return obtain(points);
	}

	@Override
	public void draw(Graphics2D g, Renderer r) {
		r.drawPath(g, points);
	}

	/** Obtains a new stroke with the given point list. The list is shared, not copied. */
	public static PolylineStroke obtain(ArrayList<Vec> points) {
		PolylineStroke s = (PolylineStroke) pool.acquire();
		s.set(points);
		return s;
	}

	/**
	 * Only the reference is stored; recycle keeps it until the next set.
	 */
	public void set(ArrayList<Vec> points) {
		this.points = points;
	}

	@Override
	public void recycle() {
		pool.release(this);
	}

	@Override
	public void copyFrom(Stroke s) {
		set(((PolylineStroke) s).points);
	}

}
