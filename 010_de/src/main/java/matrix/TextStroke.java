package matrix;

import java.awt.Graphics2D;
import de.telnetec.ports.Renderer;

/** Stroke representing a piece of simple text. */

public class TextStroke extends Stroke {
	/** Numeric id. */
	public static final int TYPE_ID = 17;

	@Override
	public int getType() {
		return TYPE_ID;
	}

	// --- Stroke ---

	private String text = "";

	private double x = 0, y = 0;

	private boolean bold = false, italic = false;

	private String fontName;

	/**
	 * Alignment reaches the renderer unchecked; values other than the three constants below are
	 * not rejected.
	 */
	private int alignment = ALIGN_LEFT;

	public static final int ALIGN_LEFT = 0;

	public static final int ALIGN_CENTER = 1;

	public static final int ALIGN_RIGHT = 2;

	/**
	 * Default pool limits: five strokes created up front, at most 50 kept.
	 */
	private static StrokeCache pool = new StrokeCache(new TextStrokeFactory());

	@Override
	public void recycle() {
		pool.release(this);
	}

	@Override
	public void draw(Graphics2D g, Renderer r) {
		r.drawTextFull(g, text, x, y, alignment, bold, italic, fontName);
	}

	/**
	 * Constructs a stroke representing a single line of text.
	 * 
	 * @param text
	 *            Text to be drawn.
	 * @param y
	 *            Position, together with x.
	 * @param italic
	 *            bold and italic are passed to the renderer.
	 * @param fontName
	 *            A hint that is passed to the renderer. behavior is
	 *            renderer-depended.
	 */
	public static TextStroke obtain(String text, double x, double y,
			int alignment, boolean bold, boolean italic, String fontName) {
		// A reused stroke keeps its old values until set runs, so set assigns all seven fields.
		TextStroke s = (TextStroke) pool.acquire();
		s.set(text, x, y, alignment, bold, italic, fontName);
		return s;
	}

	/**
	 * Values are stored as given; fontName is only a hint the renderer may interpret.
	 */
	public void set(String text, double x, double y, int alignment, boolean bold,
			boolean italic, String fontName) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.alignment = alignment;
		this.bold = bold;
		this.italic = italic;
		this.fontName = fontName;
	}

	@Override
	public Stroke copy() {
		return obtain(text, x, y, alignment, bold, italic, fontName);
	}

	@Override
	public void copyFrom(Stroke s) {
		// All seven fields are taken from the source, so both strokes draw the same text.
		TextStroke t = (TextStroke) s;
		set(t.text, t.x, t.y, t.alignment, t.bold, t.italic,
				t.fontName);
	}

}
