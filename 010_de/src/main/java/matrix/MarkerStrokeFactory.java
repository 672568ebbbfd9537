/*
 * Creates MarkerStroke objects, type still unset, for the marker stroke pool.
 */
package matrix;

class MarkerStrokeFactory implements StrokeFactory {
	@Override
	public Stroke create() {
		return new MarkerStroke();
	}
}
