/*
 * Creates blank PairVecStroke objects for the pool when it fills initially or empties.
 */
package matrix;

class PairVecStrokeFactory implements StrokeFactory {
	@Override
	public Stroke create() {
		return new PairVecStroke();
	}
}
