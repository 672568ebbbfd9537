/*
 * Creates blank PolylineStroke objects for the polyline pool, which starts with five and holds at
 * most fifty.
 */
package matrix;

class PolylineStrokeFactory implements StrokeFactory {
	@Override
	public Stroke create() {
		return new PolylineStroke();
	}
}
