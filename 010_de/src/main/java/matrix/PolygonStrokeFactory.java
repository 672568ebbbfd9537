/*
 * Creates PolygonStroke objects for the pool, filling each of the fifteen starting vertex slots
 * with a zero vector.
 */
package matrix;

import de.telnetec.math.Vec;

class PolygonStrokeFactory implements StrokeFactory {
	@Override
	public Stroke create() {
		PolygonStroke s = new PolygonStroke();
		for (int i = 0; i < s.vertices.length; i++) {
			s.vertices[i] = new Vec(0.0, 0.0, 0.0);
		}
		return s;
	}
}
