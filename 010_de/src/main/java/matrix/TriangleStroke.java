package matrix;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import de.telnetec.ports.Renderer;

/** Stroke for drawing a triangle between the given vertices.
 */
public class TriangleStroke extends Stroke {
	/** Numeric id. */
	public static final int TYPE_ID = 23;

	@Override
	public int getType() {
		return TYPE_ID;
	}

	// --- Stroke ---

	private Vec first = new Vec(0.0, 0.0, 0.0);

	private Vec second = new Vec(0.0, 0.0, 0.0);

	private Vec third = new Vec(0.0, 0.0, 0.0);

	/**
	 * Default pool limits: five strokes created up front, at most 50 kept.
	 */
	private static StrokeCache pool = new StrokeCache(new TriangleStrokeFactory());

	@Override
	public void recycle() {
		pool.release(this);
	}

	@Override
	public void draw(Graphics2D g, Renderer r) {
		r.drawTriangle(first, second, third, g);
	}

	/** Obtains a triangle stroke.
	 *  
	 * @param a First vertex.
	 * @param b Second vertex.
	 * @param c Third vertex.
	 */
	public static TriangleStroke obtain(Vec a, Vec b, Vec c) {
		// A reused stroke keeps its last triangle until set overwrites all three vertices.
		TriangleStroke s = (TriangleStroke) pool.acquire();
		s.set(a, b, c);
		return s;
	}

	/**
	 * The three vectors belong to this stroke and survive pool cycles; only their contents change.
	 */
	public void set(Vec a, Vec b, Vec c) {
		first.assign(a);
		second.assign(b);
		third.assign(c);
	}

	@Override
	public Stroke copy() {
		return obtain(first, second, third);
	}

	@Override
	public void copyFrom(Stroke s) {
		TriangleStroke q = (TriangleStroke) s;
		set(q.first, q.second, q.third);
	}

}
