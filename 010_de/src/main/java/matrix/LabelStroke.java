package matrix;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import de.telnetec.ports.Renderer;

/** Stroke for drawing a label with position, text, size, font
 * and centering and mirroring flags.
 */
public class LabelStroke extends Stroke {
	/** Numeric id. */
	public static final int TYPE_ID = 16;

	private String font;

	@Override
	public int getType() {
		return TYPE_ID;
	}

	// --- Stroke ---

	private Vec position = new Vec(0.0, 0.0, 0.0);

	private String text = "";

	private double size = 12;

	private boolean centered = false;

	private boolean mirrored = false;

	/**
	 * Default pool limits: five strokes created up front, at most 50 kept.
	 */
	private static StrokeCache pool = new StrokeCache(new LabelStrokeFactory());

	@Override
	public void recycle() {
		pool.release(this);
	}

	@Override
	public void draw(Graphics2D g, Renderer r) {
		r.drawLabelFull(g, position, text, size, centered, mirrored, font);
	}

	/** Constructs a label.
	 * @param position Position of the label.
	 * @param text The label's text.
	 * @param size The label's size.
	 * @param centered If true, it will be centered.
	 * @param mirrored Passed to the renderer.
	 * @param font Name of font used, passed to the renderer.
	 */
	public static LabelStroke obtain(Vec position, String text, double size,
			boolean centered, boolean mirrored, String font) {
		// A pooled stroke still holds the previous label, so set must overwrite every field.
		LabelStroke s = (LabelStroke) pool.acquire();
		s.set(position, text, size, centered, mirrored, font);
		return s;
	}

	/**
	 * Position goes through assign on this stroke's own Vec, which lives as long as the stroke;
	 * text and font are kept by reference.
	 */
	public void set(Vec position, String text, double size, boolean centered,
			boolean mirrored, String font) {
		this.font = font;
		this.position.assign(position);
		this.text = text;
		this.size = size;
		this.centered = centered;
		this.mirrored = mirrored;
	}

	@Override
	public Stroke copy() {
		return obtain(position, text, size, centered, mirrored, font);
	}

	@Override
	public void copyFrom(Stroke s) {
		LabelStroke l = (LabelStroke) s;
		set(l.position, l.text, l.size, l.centered, l.mirrored, l.font);
	}

}
