/*
 * Creates blank PointLabelStroke objects whenever the point label pool needs a new one.
 */
package matrix;

class PointLabelStrokeFactory implements StrokeFactory {
	@Override
	public Stroke create() {
		return new PointLabelStroke();
	}
}
