/*
 * Creates blank LabelStroke objects whenever the label pool is first filled or runs dry.
 */
package matrix;

class LabelStrokeFactory implements StrokeFactory {
	@Override
	public Stroke create() {
		return new LabelStroke();
	}
}
