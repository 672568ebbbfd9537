/*
 * Creates blank VecStorageStroke objects for its pool, which starts with five and holds up to two
 * thousand.
 */
package matrix;

class VecStorageStrokeFactory implements StrokeFactory {
	@Override
	public Stroke create() {
		return new VecStorageStroke();
	}
}
