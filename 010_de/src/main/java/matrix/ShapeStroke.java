/*
 * Pooled stroke that holds a java.awt.Shape, a type code and an integer width; draw fills the
 * shape for code 41, strokes it for 42, or strokes it with the width for 43, and draws nothing at
 * all for any other code.
 */
package matrix;

import java.awt.Graphics2D;
import java.awt.Shape;
import de.telnetec.ports.Renderer;

/** Stroke associated with a filled or stroked
 * {@link Shape}.
 */
public class ShapeStroke extends Stroke {
	int type;

	Shape shape;

	int width;

	public Shape getShape() {
		return shape;
	}

	public void setShape(Shape shape) {
		this.shape = shape;
	}

	@Override
	public int getType() {
		return type;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int w) {
		this.width = w;
	}

	// --- Stroke ---

	private static StrokeCache pool = new StrokeCache(
			new ShapeStrokeFactory());

	@Override
	public void recycle() {
		pool.release(this);
	}

	@Override
	public void draw(Graphics2D g, Renderer r) {
		if (type == 41)
			r.fillShape(shape, g);
		if (type == 42)
			r.drawShape(shape, g);
		if (type == 43)
			r.drawShapeWithWidth(shape, g, width);
	}

	public static ShapeStroke obtain(int type, Shape shape, int width) {
		ShapeStroke s = (ShapeStroke) pool.acquire();
		// setShapeUnitWidth resets the width to 1, so the width assignment must come after it for
		// the requested width to take effect.
		s.setShapeUnitWidth(shape);
		s.type = type;
		s.width = width;
		return s;
	}

	public static ShapeStroke obtain(int type, Shape shape) {
		return obtain(type, shape, 1);
	}

	public void setShapeUnitWidth(Shape shape) {
		this.shape = shape;
		width = 1;
	}

	public void setShapeAndWidth(Shape shape, int width) {
		this.shape = shape;
		this.width = width;
	}

	@Override
	public Stroke copy() {
		return obtain(type, shape, width);
	}

	@Override
	public void copyFrom(Stroke source) {
		// The type is taken from the source along with shape and width, and the shape reference is
		// shared rather than duplicated.
		ShapeStroke other = (ShapeStroke) source;
		type = other.type;
		setShapeAndWidth(other.shape, other.width);
	}

}
