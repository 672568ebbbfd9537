/*
 * Pooled stroke whose only state is a numeric type code; drawing dispatches on that code to the
 * renderer's grid, border, axes or frame-start call, and any other code throws
 * IllegalStateException only when drawn, not when obtained.
 */
package matrix;

import java.awt.Graphics2D;
import de.telnetec.ports.Renderer;

/** Stroke that draws the grid, the border or the axes, or begins a frame. */
public class MarkerStroke extends Stroke {

	private int type;

	private static StrokeCache pool = new StrokeCache(
			new MarkerStrokeFactory(), 5, 2000);

	public static MarkerStroke obtain(int type) {
		MarkerStroke s = (MarkerStroke) pool.acquire();
		s.type = type;
		return s;
	}

	@Override
	public void draw(Graphics2D g, Renderer r) {
		switch (type) {
		case 200:
			r.drawGrid(g);
			break;
		case 201:
			r.drawBorder(g);
			break;
		case 202:
			r.drawAxes(g);
			break;
		case 203:
			r.beginFrame(g);
			break;
		default:
			throw new IllegalStateException(
					"Programming error; unknown type");
		}
	}

	@Override
	public Stroke copy() {
		return obtain(type);
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void copyFrom(Stroke s) {
		// Copying carries no data: it only checks that both strokes share a type code and throws
		// ClassCastException otherwise.
		if (((MarkerStroke) s).type != type)
			throw new ClassCastException();
	}

	@Override
	public void recycle() {
		pool.release(this);
	}

}
