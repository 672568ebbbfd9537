/*
 * Creates blank AngleLabelStroke objects whenever its pool fills initially or runs empty.
 */
package matrix;

class AngleLabelStrokeFactory implements StrokeFactory {
	@Override
	public Stroke create() {
		return new AngleLabelStroke();
	}
}
