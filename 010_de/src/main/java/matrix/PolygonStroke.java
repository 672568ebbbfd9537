package matrix;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import de.telnetec.ports.Renderer;

/** Stroke associated with a polygon that is drawn, filled
 * or drawn with an extra value passed to the renderer.
 */
public class PolygonStroke extends Stroke {
	int type;

	public static final int MODE_ZERO = 0;

	public static final int MODE_ONE = 1;

	public static final int MODE_TWO = 2;

	public static final int MODE_THREE = 3;

	public static final int MODE_FOUR = 4;

	private int count;

	@Override
	public int getType() {
		return type;
	}

	Vec[] vertices = new Vec[15];

	// Extra value to be passed directly to renderer.
	private int extraValue;

	// --- Stroke ---

	private static StrokeCache pool = new StrokeCache(new PolygonStrokeFactory());

	@Override
	public void recycle() {
		pool.release(this);
	}

	@Override
	public void draw(Graphics2D g, Renderer r) {
		// Only types 6, 44 and 40 draw; any other type draws nothing and raises no error.
		if (type == 6)
			r.drawPolygon(vertices, count, g);
		if (type == 44)
			r.fillPolygon(vertices, count, g);
		if (type == 40)
			r.drawPolygonStyled(vertices, count, g, extraValue);
	}

	/** Constructs a stroke associated with a polygon.
	 * 
	 * @param type One of 6 (draw), 44 (fill) or 40 (draw with extra value).
	 * @param v Array of vertices.
	 * @param count Number of vertices in v.
	 */
	public static PolygonStroke obtain(int type, Vec[] v, int count) {
		// The renderer reads only the first count entries of the copied vertex array.
		PolygonStroke s = (PolygonStroke) pool.acquire();
		s.setVertices(v, count, 0);
		s.type = type;
		return s;
	}

	/** Same as {@link #obtain(int, Vec[], int)} but additional extra parameter. */
	public static PolygonStroke obtainRange(int type, Vec[] v, int count,
			int extra) {
		PolygonStroke s = (PolygonStroke) pool.acquire();
		s.setVertices(v, count, extra);
		s.type = type;
		return s;
	}

	/** Copies the vertices from the array argument into this
	 * object's private array.
	 */
	public void setVertices(Vec[] v, int count2, int extra) {
		// A new array of exactly count2 entries replaces the 15 prepared ones. Each vertex is
		// copied into a new Vec, so later changes to the caller's array do not reach this stroke.
		// v must hold at least count2 entries.
		vertices = new Vec[count2];
		for (int i = 0; i < count2; i++) {
			Vec p = v[i];
			vertices[i] = new Vec(p);
		}
		this.count = count2;
		this.extraValue = extra;
	}

	/** Convenience method for {@link #setVertices(Vec[], int, int)} with two parameters. */
	public void setVertices(Vec[] v, int count2) {
		setVertices(v, count2, 0);
	}

	@Override
	public Stroke copy() {
		// Passes this stroke's own array; setVertices copies it again, so the two strokes share no
		// Vec objects.
		return obtainRange(type, vertices, count, extraValue);
	}

	@Override
	public void copyFrom(Stroke s) {
		PolygonStroke q = (PolygonStroke) s;
		type = q.type;
		setVertices(q.vertices, q.count, q.extraValue);
	}

}
