/*
 * Keeps a segment element tied to two input points. setInputs takes the coordinate Vecs of the
 * first two inputs, createElements builds the SegmentElement whose coords become direction, and
 * update recomputes direction as the cross product of start and end along with a unit delta. The
 * start coordinates are copied in whichever of setInputs and createElements runs second, so either
 * order works. update needs both to have run, or direction or start is null.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ArgumentList;
import de.telnetec.geometry.MetricGeometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.HitTester;
import de.telnetec.ports.Kernel;

/**
 * Segment between two points.
 */
public class Segment extends AbstractAlgorithm implements Definable, Segmented, Addable {
	Vec start;
	Vec end;
	Vec direction;

	public PointElement startElement;
	public PointElement endElement;

	Vec scratch = new Vec(0.0, 0.0, 0.0);

	private SegmentElement segmentElement;

	public boolean isSegment() {
		return true;
	}

	public Vec getStart() {
		return start;
	}

	public Vec getEnd() {
		return end;
	}

	public void update() {
		direction.cross(start, end);

		direction.setState(start.state | end.state);
		// A metric container measures the delta itself. In any other container, delta is the
		// normalized end minus the normalized start, made unit length.
		if (container instanceof MetricGeometry) {
			((MetricGeometry) container).measure(start, end, segmentElement.delta);
		} else {
			scratch.assign(start).normalize();
			segmentElement.delta.assign(end).normalize().subtract(scratch).unitize();
		}
	}

	public int getDimension() {
		return 0;
	}

	public HitTester needsDefinition() {
		return HitTesters.standard();
	}

	@Override
	public void setInputs(PGElement[] inputs) {
		super.setInputs(inputs);
		// The first two inputs must be PointElements, or these casts throw.
		start = ((PointElement) this.inputs[0]).coords;
		end = ((PointElement) this.inputs[1]).coords;
		if (segmentElement != null) {
			segmentElement.startCoords = ((PointElement) this.inputs[0]).coords;
			segmentElement.endCoords = ((PointElement) this.inputs[1]).coords;
		}
		startElement = (PointElement) this.inputs[0];
		endElement = (PointElement) this.inputs[1];

	}

	public PGElement[] createElements(Kernel kernel) {
		segmentElement = new SegmentElement(kernel);
		if (inputs != null) {
			segmentElement.startCoords = ((PointElement) inputs[0]).coords;
			segmentElement.endCoords = ((PointElement) inputs[1]).coords;
		}
		elements = new PGElement[] { segmentElement };

		direction = segmentElement.coords;
		segmentElement.algorithm = this;
		return elements;
	}

	/**
	 * How is this segment supposed to be defined?
	 */
	public int getDefinitionKind(ArgumentList args) {
		// More than two points gives 0 and exactly one gives 1. Zero or two points give 2, so with
		// 2 points neither test matches and the result is 2.
		if (args.pointCount() > 2) {
			return 0;
		}

		if (args.pointCount() == 1) {
			return 1;
		}

		return 2;
	}

	/*
	 * Sets the first two points as inputs.
	 */
	public void setArguments(ArgumentList args) {
		setInputs(new PGElement[] { args.pointAt(0), args.pointAt(1) });
	}

	/**
	 * Only exactly two points complete a segment; a third point makes it incomplete again.
	 */
	public boolean isComplete(ArgumentList args) {
		return args.pointCount() == 2;
	}
}
