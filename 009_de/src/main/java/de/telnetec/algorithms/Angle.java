/*
 * Computes an angle-like complex value from two vertex coordinates and a point element, measured
 * against two reference vectors, and keeps it continuous by counting shifts of pi. updateResult
 * refreshes the point position and the origin lock. getType then runs computeAngle, which ends in
 * finish, and reports the state, plus one when no continuous choice was found. lastAngle, turns,
 * reversed and side are saved by addArguments and restored by setExtraArguments in the same order.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AlphaLabelElement;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Painter;
import de.telnetec.geometry.Point2;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.TypedElement;
import de.telnetec.math.ColorChoice;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * Angle between two elements, measured at a point. The number of full turns
 * is tracked so that the value stays continuous across updates.
 */

public class Angle extends AbstractIntersection {
	Vec vertexA, vertexB;
	LineElement lineElement;
	PointElement pointElement;
	Vec vecC = new Vec(), vecD = new Vec();
	Vec firstVec = new Vec(), secondVec = new Vec();
	Complex crossProduct = new Complex(), tmpB = new Complex();

	Complex angleValue = new Complex();
	AlphaLabelElement labelElement;
	private Complex sqLength1 = new Complex();
	private Complex sqLength2 = new Complex();
	private Complex sqLength3 = new Complex();
	private Complex sqLength4 = new Complex();
	private Complex tmpXY = new Complex();
	private Complex tmpXZ = new Complex();
	private boolean unresolved = false;
	public boolean reversed;
	public boolean initialized = false;
	private Complex altNeg = new Complex();
	private Complex altPos = new Complex();
	public Complex lastAngle = new Complex();
	/**
	 * Number of pi shifts applied so far; finish adds turns times pi to each new value before
	 * comparing, and raises or lowers it when a shifted candidate wins.
	 */
	private ColorChoice turns = new ColorChoice();
	private boolean isOriginLocked = false;
	private Complex scratch = new Complex();
	Vec relA = new Vec();
	Vec relB = new Vec();

	public void updateResult() {
		inverseMatrix = parent.getInverseMatrix();
		pointPos.set(pointElement.g);
		// A point at the origin locks the result: getType then forces state 2, and computeAngle
		// forces a zero value.
		isOriginLocked = pointPos.isZero();
		if (!(parent instanceof Euclidean))
			super.updateResult();
	}

	public int getType() {
		// With a Euclidean parent the reference vectors are the two isotropic points, refreshed on
		// every call, and the result is state.value, or state.value plus one when finish left the
		// value unresolved.
		if (parent instanceof Euclidean) {
			startA = ((Euclidean) parent).getIsotropicPlus();
			startB = ((Euclidean) parent).getIsotropicMinus();
			computeAngle();
			if (unresolved)
				return 1 + state.value;
			else
				return 0 + state.value;
		}
		if (isOriginLocked) {
			computeAngle();
			state.value = 2;
			if (unresolved)
				return 1 + state.value;
			else
				return 0 + state.value;
		} else
			return super.getType();
	}

	public void refreshAfterChange() {
		tracedA.set(firstVec);
		tracedB.set(secondVec);
		lastAngle.set(labelElement.position);
	}

	public void computeAngle() {
		// Side 0 and side 1 choose the order of the reference vectors; any other side leaves
		// firstVec and secondVec as they were after the previous call.
		if (side == 0) {
			firstVec.set(startA);
			secondVec.set(startB);
		}
		if (side == 1) {
			firstVec.set(startB);
			secondVec.set(startA);
		}

		if (parent != null && parent.isEuclidean()) {
			// In a Euclidean parent each vertex is first crossed with the absolute line, and the
			// four values are taken against that line instead of against the origin.
			relA.setCross(vertexA, ((Euclidean) parent).getAbsoluteLine());
			relB.setCross(vertexB, ((Euclidean) parent).getAbsoluteLine());

			sqLength1.setFromPoints(((Euclidean) parent).getAbsoluteLine(),
					relA, firstVec);
			sqLength2.setFromPoints(((Euclidean) parent).getAbsoluteLine(),
					relA, secondVec);

			sqLength3.setFromPoints(((Euclidean) parent).getAbsoluteLine(),
					relB, firstVec);

			sqLength4.setFromPoints(((Euclidean) parent).getAbsoluteLine(),
					relB, secondVec);

		} else {
			sqLength1.setFromPoints(Vec.ORIGIN, vertexA, firstVec);
			sqLength2.setFromPoints(Vec.ORIGIN, vertexA, secondVec);

			sqLength3.setFromPoints(Vec.ORIGIN, vertexB, firstVec);

			sqLength4.setFromPoints(Vec.ORIGIN, vertexB, secondVec);

		}
		// The four values pair crosswise, first with fourth and second with third; reversed only
		// swaps the order of the two factors in the product.
		tmpXY.set(sqLength1).add(sqLength4);
		tmpXZ.set(sqLength2).add(sqLength3);
		if (reversed)
			crossProduct.set(tmpXZ).multiply(tmpXY);
		else
			crossProduct.set(tmpXY).multiply(tmpXZ);

		angleValue.divide(crossProduct).add(parent.getScale());

		if (isOriginLocked)
			angleValue.set(0, 0);
		finish();

	}

	/**
	 * Chooses among the new value and its shifts by +pi and -pi the one
	 * clearly closest to the last angle; marks the result unresolved if none
	 * is.
	 */
	private void finish() {

		unresolved = false;
		// The label first receives the value without the turn offset, and it keeps that value when
		// no candidate wins.
		labelElement.position.set(angleValue);
		if (initialized) {
			angleValue.real += turns.value * Math.PI;
			altPos.set(angleValue).shiftReal(Math.PI);
			altNeg.set(angleValue).shiftReal(-Math.PI);
			double d1 = (angleValue.real - lastAngle.real)
					* (angleValue.real - lastAngle.real)
					+ (angleValue.imag - lastAngle.imag)
					* (angleValue.imag - lastAngle.imag);
			double d2 = (altPos.real - lastAngle.real)
					* (altPos.real - lastAngle.real)
					+ (altPos.imag - lastAngle.imag)
					* (altPos.imag - lastAngle.imag);
			double d3 = (altNeg.real - lastAngle.real)
					* (altNeg.real - lastAngle.real)
					+ (altNeg.imag - lastAngle.imag)
					* (altNeg.imag - lastAngle.imag);

			// A candidate wins only if its squared distance is at most a hundredth of both others.
			// Example: lastAngle 1.5 and candidate -1.6 give d1 9.61; the +pi shift 1.5416 gives
			// d2 about 0.0017, and the -pi shift gives d3 about 39. The +pi shift wins, and turns
			// rises by one.
			double threshold = 100.0;
			if (d1 <= d2 / threshold && d1 <= d3 / threshold) {
				labelElement.position.set(angleValue);
				lastAngle.set(labelElement.position);
			} else if (d2 <= d1 / threshold && d2 <= d3 / threshold) {
				labelElement.position.set(altPos);
				turns.value++;
				lastAngle.set(labelElement.position);
			} else if (d3 <= d1 / threshold && d3 <= d2 / threshold) {
				labelElement.position.set(altNeg);
				turns.value--;
				lastAngle.set(labelElement.position);
			} else
				unresolved = true;
		} else {
			initialized = true;
			lastAngle.set(labelElement.position);
		}
		// Scaling by 3 happens after lastAngle is stored, so lastAngle holds the unscaled value.
		labelElement.position.scale(3);
	}

	public void onReset() {
		super.onReset();
		lastAngle.set(labelElement.position);
	}

	/**
	 * Must run before updateResult, which reads pointElement and writes into pointPos; inputs 0
	 * and 1 supply the vertex coordinate objects and input 2 the point.
	 */
	public void setElements(PGElement[] objects) {
		super.setElements(objects);
		vertexA = ((Point2) input[0]).g;
		vertexB = ((Point2) input[1]).g;
		pointElement = (PointElement) input[2];
		inverseMatrix = parent.getInverseMatrix();
		pointPos = new Vec();

	}

	public PGElement[] createOutput() {
		output = new PGElement[1];
		output[0] = new AlphaLabelElement();
		labelElement = (AlphaLabelElement) output[0];
		output[0].algorithm = this;
		return output;
	}

	/**
	 * More than two lines gives 1; exactly one line gives 2 and remembers that line; zero or two
	 * lines give 3.
	 */
	public int classifyCandidate(ElementList b) {
		if (b.countLines() > 2)
			return 1;
		else if (b.countLines() == 1) {
			lineElement = b.getLine(0);
			return 2;
		} else
			return 3;
	}

	public int getKind() {
		return 1;
	}

	public int getExtraArgumentCount() {
		return 4;
	}

	public void setExtraArguments(Vector v) {
		lastAngle.set((Complex) v.elementAt(0));
		turns.value = (int) ((Complex) v.elementAt(1)).real;
		reversed = ((Boolean) v.elementAt(2)).booleanValue();
		side = (int) ((Complex) v.elementAt(3)).real;
		// Marking the angle initialized stops the next finish from reseeding the restored
		// lastAngle.
		initialized = true;
	}

	protected void addArguments(Vector v) {
		// Order and types must match setExtraArguments; turns and side travel as the real parts of
		// Complex values.
		v.addElement(lastAngle);
		v.addElement(new Complex(turns.value, 0));
		v.addElement(new Boolean(reversed));
		v.addElement(new Complex(side, 0));
	}

	public void addToGraph(TypedElement gi, Painter p) {
		super.addToGraph(gi, p);
		gi.add(turns);
		p.add(turns);
		gi.add(lastAngle);
		p.add(lastAngle);

	}

	public void removeFromGraph(TypedElement gi, Painter p) {
		super.removeFromGraph(gi, p);
		gi.remove(turns);
		p.remove(turns);
		gi.remove(lastAngle);
		p.remove(lastAngle);
	}

}
