/*
 * Creates blank ConditionalPointStroke objects for that stroke's pool to hand out and reuse.
 */
package matrix;

class ConditionalPointStrokeFactory implements StrokeFactory {
	@Override
	public Stroke create() {
		return new ConditionalPointStroke();
	}
}
