/*
 * Creates blank TriangleStroke objects whenever the triangle pool needs a new instance.
 */
package matrix;

class TriangleStrokeFactory implements StrokeFactory {
	@Override
	public Stroke create() {
		return new TriangleStroke();
	}
}
