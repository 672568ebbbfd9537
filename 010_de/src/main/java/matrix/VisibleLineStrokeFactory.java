/*
 * Creates blank VisibleLineStroke objects whenever the visible line pool is first filled or runs
 * empty.
 */
package matrix;

class VisibleLineStrokeFactory implements StrokeFactory {
	@Override
	public Stroke create() {
		return new VisibleLineStroke();
	}
}
