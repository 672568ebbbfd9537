/*
 * Creates blank SegmentStroke objects whenever the segment pool is first filled or runs empty.
 */
package matrix;

class SegmentStrokeFactory implements StrokeFactory {
	@Override
	public Stroke create() {
		return new SegmentStroke();
	}
}
