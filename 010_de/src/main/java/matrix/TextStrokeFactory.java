/*
 * Creates blank TextStroke objects whenever the text pool is first filled or runs empty.
 */
package matrix;

class TextStrokeFactory implements StrokeFactory {
	@Override
	public Stroke create() {
		return new TextStroke();
	}
}
