package matrix;

import java.awt.Graphics2D;
import de.telnetec.ports.Renderer;

/** This stroke depicts a simple text with position and alignment,
 * such as the text of an angle.
 */
public class AngleLabelStroke extends Stroke {
	/** Numeric id. */
	public static final int TYPE_ID = 24;

	@Override
	public int getType() {
		return TYPE_ID;
	}

	// --- Stroke ---

	private String text = "";

	private double x = 0, y = 0;

	/**
	 * Alignment reaches the renderer unchecked; only the three constants below are defined.
	 */
	private int alignment = ALIGN_LEFT;

	public static final int ALIGN_LEFT = 0;

	public static final int ALIGN_CENTER = 1;

	public static final int ALIGN_RIGHT = 2;

	/**
	 * Default pool limits: five strokes created up front, at most 50 kept.
	 */
	private static StrokeCache pool = new StrokeCache(
			new AngleLabelStrokeFactory());

	@Override
	public void recycle() {
		pool.release(this);
	}

	@Override
	public void draw(Graphics2D g, Renderer r) {
		r.drawText(g, text, x, y, alignment);
	}

	/** Obtains a stroke for the given text.
	 * @param text Content of the text.
	 * @param y Position of the text, together with x.
	 */
	public static AngleLabelStroke obtain(String text, double x, double y,
			int alignment) {
		// A reused stroke keeps its old text and position until set assigns all four fields.
		AngleLabelStroke s = (AngleLabelStroke) pool.acquire();
		s.set(text, x, y, alignment);
		return s;
	}

	public void set(String text, double x, double y, int alignment) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.alignment = alignment;
	}

	@Override
	public Stroke copy() {
		return obtain(text, x, y, alignment);
	}

	@Override
	public void copyFrom(Stroke s) {
		// All four fields are copied, so both strokes draw identically.
		AngleLabelStroke t = (AngleLabelStroke) s;
		set(t.text, t.x, t.y, t.alignment);
	}

}
