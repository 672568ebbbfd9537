package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.AngleElement;
import de.telnetec.geometry.ComplexUndoSink;
import de.telnetec.geometry.ElementPoint;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StateWriter;
import de.telnetec.geometry.Action;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.IntState;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

import java.util.Collection;
import java.util.Vector;

/**
 * <p>
 * Algorithm to calculate the angle between two lines at a given point.
 */
@Load
public class Angle extends IntersectionBase {

	@Override
	public void update() {
		absoluteMatrix = geometry.absolute();
		center.assign(vertex.coords);
		// A vertex with all-zero coordinates marks the angle as degenerate; applyResult then
		// forces the value to zero.
		degenerate=center.isZero();
		if (!(geometry instanceof Euclidean))
			
			super.update();
	}
	
	@Override
	public int computeState() {
		if (geometry instanceof Euclidean) {
			// In Euclidean geometry, the reference points are fixed and need no inherited
			// intersection step. branchState is added unchanged here.
			outPoint1=((Euclidean)geometry).circularPointI();
			outPoint2=((Euclidean)geometry).circularPointJ();
			applyResult();
			return (invalid ? 1 : 0) + branchState.value;
		} 
		
		if (degenerate) {
			applyResult();
			// A degenerate vertex bypasses the inherited computation and reports branch state 2,
			// plus 1 when the last branch choice was invalid.
			branchState.value = 2;
			return (invalid ? 1 : 0) + branchState.value;
		}
		return super.computeState();
	}
	
	@Override
	public void rememberPositions() {
		lastPoint1.assign(rayA);
		lastPoint2.assign(rayB);
		// Stores the current rays and value so that the next branch choice is measured against
		// them.
		previousAngle.assign(element.value);
	}

	Vec armStart, armEnd;
	Vec scaledArmA = new Vec(0, 0, 0);
	Vec scaledArmB = new Vec(0, 0, 0);
	Vec tmpVecA = new Vec(0, 0, 0);
	Vec tmpVecB = new Vec(0, 0, 0);
	Vec rayA = new Vec(0, 0, 0);
	Vec rayB = new Vec(0, 0, 0);

	Complex ratio = new Complex();
	Complex tmpComplex = new Complex();
	Complex angleValue = new Complex();
	PGLine firstLine, secondLine;
	PGPoint vertex;
	AngleElement element;

	private final Complex crossAU = new Complex();
	private final Complex crossAV = new Complex();
	private final Complex crossBU = new Complex();
	private final Complex crossBV = new Complex();
	private final Complex productAUBV = new Complex();
	private final Complex productAVBU = new Complex();
	private boolean invalid = false;

	/**
	 * Flag indicating whether to use clockwise or counterclockwise direction.
	 */
	public boolean clockwise;
	public boolean initialized = false;

	static final double TOLERANCE = 100;
	private final Complex minusSample = new Complex();
	private final Complex plusSample = new Complex();
	private final Complex previousAngle = new Complex();
	/**
	 * Counts how many half turns (multiples of π) have been added to the raw logarithm; it is
	 * persisted and undoable.
	 */
	private final IntState winding = new IntState();

	private boolean degenerate = false;
	private final Complex spare = new Complex();

	/**
	 * Compute the angle from crossAU, crossAV, crossBU, crossBV.
	 */
	@Override
	public void applyResult() {
		// pointOrder decides which reference point becomes rayA. Swapping the two points inverts
		// the ratio, which negates the angle.
		if(pointOrder == 0) {
			rayA.assign(outPoint1);
			rayB.assign(outPoint2);
		}
		if(pointOrder == 1) {
			rayA.assign(outPoint2);
			rayB.assign(outPoint1);
		}

		if (geometry != null && geometry.isEuclidean()) {
			// Each arm is crossed with the line at infinity, and every determinant uses that line
			// as its first row. The Euclidean measurement is therefore taken relative to infinity
			// rather than UNIT_Z.
			scaledArmA.setCross(armStart, ((Euclidean)geometry).lineAtInfinity());
			scaledArmB.setCross(armEnd, ((Euclidean)geometry).lineAtInfinity());
			crossAU.det(((Euclidean)geometry).lineAtInfinity(),scaledArmA, rayA);
			crossAV.det(((Euclidean)geometry).lineAtInfinity(),scaledArmA, rayB);
			crossBU.det(((Euclidean)geometry).lineAtInfinity(),scaledArmB, rayA);
			crossBV.det(((Euclidean)geometry).lineAtInfinity(),scaledArmB, rayB);
		} else {
			crossAU.det(Vec.UNIT_Z,armStart, rayA);
			crossAV.det(Vec.UNIT_Z,armStart, rayB);
			crossBU.det(Vec.UNIT_Z,armEnd, rayA);
			crossBV.det(Vec.UNIT_Z,armEnd, rayB);
		}
		productAUBV.assign(crossAU).mul(crossBV);
		productAVBU.assign(crossAV).mul(crossBU);
		// clockwise divides the other way round. Because log(1/r) = −log(r), this only flips the
		// sign of the angle.
		if (clockwise)
			ratio.assign(productAVBU).div(productAUBV);
		else
			ratio.assign(productAUBV).div(productAVBU);
		angleValue.setLog(ratio).mul(geometry.angleFactor());
		if (degenerate)
			angleValue.set(0,0);
		chooseBranch();
	}

	/**
	 * choose the appropriate branch of the angle
	 */
	private void chooseBranch() {
		invalid = false;
		// The raw value is written first. It remains the visible value if no branch is clearly
		// nearest.
		element.value.assign(angleValue);
		if (initialized) {
			// The stored winding is reapplied, and the candidates one half turn above and below
			// are compared by squared complex distance.
			angleValue.re += winding.value * Math.PI;
			plusSample.assign(angleValue).addReal(Math.PI);
			minusSample.assign(angleValue).addReal(-Math.PI);

			double d1 = ((angleValue.re-previousAngle.re)*(angleValue.re-previousAngle.re)+
					(angleValue.im-previousAngle.im)*(angleValue.im-previousAngle.im));
			double d2 = ((plusSample.re-previousAngle.re)*(plusSample.re-previousAngle.re)+
					(plusSample.im-previousAngle.im)*(plusSample.im-previousAngle.im));
			double d3 = ((minusSample.re-previousAngle.re)*(minusSample.re-previousAngle.re)+
					(minusSample.im-previousAngle.im)*(minusSample.im-previousAngle.im));
			// A candidate wins only if its distance is at most one hundredth of both others.
			// Example: previous 1.6 and raw −1.5 give d1 = 9.61, d2 = 0.0017 for 1.6416, and d3 =
			// 38.9 for −4.64. The +π candidate wins and winding becomes 1.
			if (d1<=d2/TOLERANCE && d1<=d3/TOLERANCE) {
				element.value.assign(angleValue);
				previousAngle.assign(element.value);
			} else if (d2<=d1/TOLERANCE && d2<=d3/TOLERANCE) {
				element.value.assign(plusSample);
				winding.value++;
				previousAngle.assign(element.value);
			} else if (d3<=d1/TOLERANCE && d3<=d2/TOLERANCE) {
				element.value.assign(minusSample);
				winding.value--;
				previousAngle.assign(element.value);
			} else {
				// When no candidate is clearly closest, previousAngle and winding are left
				// untouched. computeState then adds 1 to its result.
				invalid = true;
			}

		} else {
			// The first call only seeds previousAngle, so no branch comparison happens before a
			// reference exists.
			initialized = true;
			previousAngle.assign(element.value);
		}
		element.value.setType(3);
	}

	@Override
	public void resync() {
		super.resync();
		// After the inherited resync, the continuity reference is reset to the current value so no
		// jump is detected.
		previousAngle.assign(element.value);
	}

	/**
	 * Initialize all fields for the algorithm with the given parent element set.
	 * 
	 * @param elements parent elements.
	 */
	@Override
	public void setParents(PGElement[] elements) {
		super.setParents(elements);
		// The first two parents provide the arm vectors used in every determinant; the third is
		// the vertex.
		armStart = ((ElementPoint) parents[0]).coords;
		armEnd = ((ElementPoint) parents[1]).coords;
		vertex = (PGPoint) parents[2];
		absoluteMatrix = geometry.absolute();
		center = new Vec(0, 0, 0);
	}

	@Override
	public PGElement[] createElements(AlgorithmPort co) {
		element = new AngleElement(co);
		element.algorithm = this;
		// The element starts at previousAngle, so a restored angle shows its saved branch before
		// the first update.
		element.value.assign(previousAngle);
		results = new PGElement[] { element };
		return results;
	}

	public int selectionStep(AlgorithmArgs args) {
		// More than two lines gives step 1. With one line, that line is recorded as firstLine and
		// step 2 is returned.
		if (args.lineCount() > 2)
			return 1;
		if (args.lineCount() == 1) {
			firstLine = args.line(0);
			return 2;
		}
		return 3;
	}

	/**
	 * Initialize the algorithm with the given arguments.
	 */
	public void initFrom(AlgorithmArgs args) {
		setParents(new PGElement[] { args.line(0), args.line(1), args.point(0) });
	}

	public boolean isReady(AlgorithmArgs args) {
		return args.lineCount() == 2;
	}

	@Override
	public int outputKind() {
		return 1;
	}

	@Override
	public int stateSize() {
		return 4;
	}

	@Override
	public void restoreState(Vector v) {
		// The read order must match saveState: angle, winding as a real part, clockwise, then
		// pointOrder. Setting initialized makes the next update continue from the restored branch
		// instead of reseeding.
		previousAngle.assign((Complex) v.elementAt(0));
		winding.value = (int) ((Complex) v.elementAt(1)).re;
		clockwise = ((Bool) v.elementAt(2)).value;
		pointOrder = (int)((Complex)v.elementAt(3)).re;
		initialized = true;
	}

	@Override
	public void saveState(Collection<Action> v) {
		v.add(previousAngle);
		v.add(new Complex(winding.value, 0));
		v.add(new Bool(clockwise));
		v.add(new Complex(pointOrder, 0));
	}

	@Override
	public void registerState(ComplexUndoSink undo,StateWriter target) {
		super.registerState(undo,target);
		// winding and previousAngle go to both the undo sink and the state writer; unregisterState
		// removes exactly these same two.
		undo.add(winding);
		target.add(winding);
		undo.add(previousAngle);
		target.add(previousAngle);
	}

	@Override
	public void unregisterState(ComplexUndoSink undo,StateWriter target) {
		super.unregisterState(undo,target);
		undo.remove(winding);
		target.remove(winding);
		undo.remove(previousAngle);
		target.remove(previousAngle);
	}
}
