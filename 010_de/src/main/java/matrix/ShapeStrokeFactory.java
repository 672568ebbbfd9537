/*
 * Creates ShapeStroke objects with no shape and a width of 1 for the pool.
 */
package matrix;

import java.awt.Shape;

class ShapeStrokeFactory implements StrokeFactory {
	@Override
	public Stroke create() {
		ShapeStroke s = new ShapeStroke();
		s.setShape((Shape) null);
		s.setWidth(1);
		return s;
	}
}
