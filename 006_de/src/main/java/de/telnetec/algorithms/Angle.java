/*
 * Computes the angle between two lines as the scaled logarithm of a cross ratio formed from
 * determinants of the line vectors with two basis directions. For Euclidean geometry the basis
 * comes from the geometry itself; otherwise AngleBase's prepare and countResults supply it, with a
 * flat case for a vertex at infinity. recompute keeps the angle continuous over time: it adds a
 * winding multiple of pi and picks among the value and its plus or minus pi neighbors the one
 * clearly nearest a stored reference. winding and reference are saved, restored and registered
 * with the store and time barrier. createElements and setParents must run before prepare or
 * recompute.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ArgumentList;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGAngle;
import de.telnetec.geometry.PGCoordinatePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGStore;
import de.telnetec.geometry.StateValue;
import de.telnetec.geometry.TimeBarrier;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MutableInt;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Collection;
import java.util.Vector;

/**
 * The angle between two lines, measured at a vertex point.
 */
@Load
public class Angle extends AngleBase {

	/**
	 * The coordinate vectors of the first two parents, and the third parent as vertex, assigned in
	 * setParents.
	 */
	private Vec firstVector, secondVector;
	private PGPoint vertexPoint;

	/**
	 * Working vectors filled by recompute from basisPlus and basisMinus in an order chosen by
	 * variant.
	 */
	private Vec dir1 = new Vec(0, 0, 0), dir2 = new Vec(0, 0, 0);
	private Complex result = new Complex(), current = new Complex();

	/**
	 * The single output set in createElements; recompute writes the angle into its value.
	 */
	private PGAngle angleElement;

	private Complex cross1 = new Complex(), cross2 = new Complex(),
			cross3 = new Complex(), cross4 = new Complex();

	private Complex dot1 = new Complex(), dot2 = new Complex();

	/**
	 * Set when the branch tracking in recompute cannot single out a candidate; countResults then
	 * reports one extra result.
	 */
	private boolean failed = false;

	/**
	 * Swaps numerator and denominator of the cross ratio, which negates the logarithm.
	 */
	public boolean reversed;

	/**
	 * False until the first recompute or loadState; while false, recompute seeds the reference
	 * instead of tracking branches.
	 */
	public boolean initialized = false;

	private Complex altMinus = new Complex();
	private Complex altPlus = new Complex();

	/**
	 * The last accepted angle, used to choose among the current value and its pi-shifted
	 * alternatives.
	 */
	private Complex reference = new Complex();

	/**
	 * Number of pi steps added to the raw logarithm so the angle can pass beyond the log's
	 * principal range.
	 */
	private MutableInt winding = new MutableInt();

	/**
	 * True when the vertex coordinates are infinite; recompute then forces the angle to zero.
	 */
	private boolean flat = false;

	private Vec mid1 = new Vec(0, 0, 0);
	private Vec mid2 = new Vec(0, 0, 0);

	@Override
	public final void prepare() {
		// offset was created in setParents, so this relies on setParents having run first.
		this.matrix = this.geometry.matrix;
		this.offset.set(this.vertexPoint.coords);

		// flat is set before super.prepare, so the infinite-vertex case is known before the
		// general path runs.
		flat = offset.isInfinite();

		if (!(this.geometry instanceof Euclidean))
			super.prepare();
	}

	@Override
	public final int countResults() {
		// The Euclidean path takes the two basis directions straight from the geometry and skips
		// AngleBase's counting.
		if (geometry instanceof Euclidean) {
			basisPlus = ((Euclidean) geometry).getBasisPlus();
			basisMinus = ((Euclidean) geometry).getBasisMinus();

			recompute();

			if (failed)
				return 1 + counter.value;
			else
				return 0 + counter.value;
		}
		// With an infinite vertex, the counter is fixed at 2, giving 2 results, or 3 if recompute
		// failed.
		if (flat) {
			recompute();
			this.counter.value = 2;
			if (failed)
				return 1 + counter.value;
			else
				return 0 + counter.value;
		}

		return super.countResults();
	}

	@Override
	public final void updateSources() {
		// reference follows the current angle, so the next recompute measures jumps from here.
		source1.set(dir1);
		source2.set(dir2);
		reference.set(angleElement.value);
	}

	@Override
	public final void recompute() {

		// Only variants 0 and 1 are handled; any other variant leaves dir1 and dir2 as they were.
		if (variant == 0) {
			dir1.set(basisPlus);
			dir2.set(basisMinus);
		}
		if (variant == 1) {
			dir1.set(basisMinus);
			dir2.set(basisPlus);
		}

		// In affine geometry each line vector is first crossed with the basis at infinity, and
		// those results enter the determinants instead of the raw line vectors.
		if (geometry != null && geometry.isAffine()) {
			mid1.cross(firstVector, ((Euclidean) geometry).getBasisInfinity());
			mid2.cross(secondVector, ((Euclidean) geometry).getBasisInfinity());

			cross1.det(((Euclidean) geometry).getBasisInfinity(), mid1, dir1);
			cross2.det(((Euclidean) geometry).getBasisInfinity(), mid1, dir2);
			cross3.det(((Euclidean) geometry).getBasisInfinity(), mid2, dir1);
			cross4.det(((Euclidean) geometry).getBasisInfinity(), mid2, dir2);
		} else {
			cross1.det(Vec.INFINITY, this.firstVector, dir1);
			cross2.det(Vec.INFINITY, this.firstVector, dir2);
			cross3.det(Vec.INFINITY, this.secondVector, dir1);
			cross4.det(Vec.INFINITY, this.secondVector, dir2);
		}

		// result becomes cross1*cross4 / (cross2*cross3), or its inverse when reversed, and its
		// logarithm is taken below.
		dot1.set(cross1).mul(cross4);
		dot2.set(cross2).mul(cross3);

		if (reversed) {
			result.set(dot2).div(dot1);
		} else {
			result.set(dot1).div(dot2);
		}

		// The geometry's scale turns the complex logarithm into the angle in this geometry's
		// units.
		current.log(result).mul(geometry.getScale());

		// For a vertex at infinity the computed value is discarded and the angle is zero.
		if (flat) {
			current.assign(0, 0);
		}

		// The raw value is written first, so a failed pick below leaves this unshifted value in
		// the output.
		this.failed = false;
		this.angleElement.value.set(current);

		if (initialized) {
			// angleElement.value is the angle to be found
			// reference is a reference angle
			current.re += winding.value * Math.PI;

			// The two alternatives differ from the shifted value by plus and minus pi.
			altPlus.set(current).add(Math.PI);
			altMinus.set(current).add(-Math.PI);

			// Squared distances in the complex plane. A candidate wins only if it is at least 100
			// times closer than each of the other two. Example: reference 1.5 and current -1.6
			// with winding 0 give dist 9.61, distPlus about 0.0017 and distMinus about 38.96, so
			// altPlus (about 1.54) is chosen and winding becomes 1.
			double dist = (current.re - reference.re)
					* (current.re - reference.re) + (current.im - reference.im)
					* (current.im - reference.im);
			double distPlus = (altPlus.re - reference.re)
					* (altPlus.re - reference.re) + (altPlus.im - reference.im)
					* (altPlus.im - reference.im);
			double distMinus = (altMinus.re - reference.re)
					* (altMinus.re - reference.re) + (altMinus.im - reference.im)
					* (altMinus.im - reference.im);

			// if current still is the best guess, choose it.
			if (dist <= distPlus / 100 && dist <= distMinus / 100) {
				// reference is updated only when a candidate wins; on failure it keeps the last
				// accepted angle.
				angleElement.value.set(current);

				reference.set(angleElement.value);
			} else
			// ... otherwise chose one of the alternative angles and adapt
			// winding in a suitable manner.
			if (distPlus <= dist / 100 && distPlus <= distMinus / 100) {
				angleElement.value.set(altPlus);
				winding.value++;

				reference.set(angleElement.value);
			} else if (distMinus <= dist / 100 && distMinus <= distPlus / 100) {
				angleElement.value.set(altMinus);
				winding.value--;

				reference.set(angleElement.value);
			} else {
				// No candidate is clearly nearest, so the reference and winding stay unchanged and
				// countResults adds one result.
				failed = true;
			}
		} else {
			// if this is the first time, use the trivial guess.
			initialized = true;
			// The first call accepts the raw value as the reference.
			reference.set(angleElement.value);
		}

		// Rounding is applied last in every branch, after reference has already been updated from
		// the value.
		this.angleElement.value.round(3);
	}

	@Override
	public final void reset() {
		// After AngleBase's reset, the reference is re-seeded from the current output value.
		super.reset();
		reference.set(angleElement.value);
	}

	@Override
	public final void setParents(PGElement[] parents) {
		super.setParents(parents);
		// parents[0] and parents[1] must be coordinate points and parents[2] a point, or these
		// casts throw.
		firstVector = ((PGCoordinatePoint) this.parents[0]).coords;
		secondVector = ((PGCoordinatePoint) this.parents[1]).coords;
		vertexPoint = (PGPoint) this.parents[2];

		this.matrix = this.geometry.matrix;
		// A fresh zero offset is created here because prepare only sets its contents.
		offset = new Vec(0, 0, 0);
	}

	@Override
	public final PGElement[] createElements(Dispatcher d) {
		// The output is recorded as angleElement, which recompute, updateSources and reset all
		// use.
		outputs = new PGElement[] { new PGAngle(d) };
		angleElement = (PGAngle) outputs[0];
		outputs[0].algorithm = this;

		return outputs;
	}

	/**
	 * Returns 1 for more than two lines, 2 for exactly one line, and 3 for zero or two lines.
	 */
	public final int classifyArgs(ArgumentList args) {
		if (args.lineCount() > 2)
			return 1;

		if (args.lineCount() == 1) {
			args.line(0);
			return 2;
		}

		return 3;
	}

	@Override
	public final int getArgCount() {
		return 1;
	}

	@Override
	public final int getTypeCode() {
		return 4;
	}

	@Override
	public final void loadState(Vector args) {
		// The order (reference, winding, reversed, variant) matches saveState. Winding and variant
		// are read from the real part and truncated to int.
		reference.set((Complex) args.elementAt(0));
		winding.value = (int) ((Complex) args.elementAt(1)).re;
		reversed = ((Bool) args.elementAt(2)).value;

		this.variant = (int) ((Complex) args.elementAt(3)).re;
		initialized = true;
	}

	@Override
	public final void saveState(Collection<StateValue> v) {

		// The reference object itself is added, while winding and variant are wrapped in new
		// Complex values with zero imaginary part.
		v.add(reference);
		v.add(new Complex(winding.value, 0));
		v.add(new Bool(reversed));
		v.add(new Complex(this.variant, 0));
	}

	@Override
	public final void registerObjects(PGStore store, TimeBarrier timeBarrier) {
		super.registerObjects(store, timeBarrier);

		// Winding and reference take part in the store and time barrier, which the branch tracking
		// depends on; unregisterObjects removes the same two.
		store.add(this.winding);
		timeBarrier.add(this.winding);

		store.add(this.reference);
		timeBarrier.add(this.reference);
	}

	@Override
	public final void unregisterObjects(PGStore store, TimeBarrier timeBarrier) {
		super.unregisterObjects(store, timeBarrier);
		store.remove(this.winding);
		timeBarrier.remove(this.winding);

		store.remove(this.reference);
		timeBarrier.remove(this.reference);
	}
}
