package matrix;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import de.telnetec.ports.Renderer;

/** Stroke representing a text which is drawn at a given position.
 */
public class PointLabelStroke extends Stroke {
	/** Numeric id. */
	public static final int TYPE_ID = 15;

	@Override
	public int getType() {
		return TYPE_ID;
	}

	// --- Stroke ---

	private Vec position = new Vec(0.0, 0.0, 0.0);

	private String text = "";

	/**
	 * Default pool limits: five strokes created up front, at most 50 kept.
	 */
	private static StrokeCache pool = new StrokeCache(new PointLabelStrokeFactory());

	@Override
	public void recycle() {
		pool.release(this);
	}

	@Override
	public void draw(Graphics2D g, Renderer r) {
		r.drawLabel(g, position, text);
	}

	/** Convenience method for constructing a PointLabelStroke.
	 * 
	 * @param position The label's position.
	 * @param text The text to be drawn.
	 */
	public static PointLabelStroke obtain(Vec position, String text) {
		// A reused stroke keeps its last label until set overwrites position and text.
		PointLabelStroke s = (PointLabelStroke) pool.acquire();
		s.set(position, text);
		return s;
	}

	public void set(Vec position, String text) {
		// Position goes through assign on this stroke's own Vec; text is kept by reference.
		this.position.assign(position);
		this.text = text;
	}

	@Override
	public Stroke copy() {
		return obtain(position, text);
	}

	@Override
	public void copyFrom(Stroke s) {
		PointLabelStroke l = (PointLabelStroke) s;
		set(l.position, l.text);
	}

}
