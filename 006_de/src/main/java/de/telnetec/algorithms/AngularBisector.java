/*
 * Computes two candidate angle bisector lines of two lines at a vertex point. prepare finds two
 * direction points through the vertex, either from the Euclidean basis or from the geometry's
 * matrix. It weights them by square roots of determinant products so that their sum and difference
 * give the two bisectors, then rebuilds the weaker candidate from the stronger one. setParents
 * orders the two lines, runs prepare once, and from the sign of a determinant product decides
 * whether to flip one weight before running prepare again.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ArgumentList;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class AngularBisector extends BisectorBase implements Definable {

	/**
	 * dirA and dirB are the line vectors; pointA, pointB and origin are created in createElements
	 * and overwritten by prepare.
	 */
	private Vec dirA, dirB, pointA, pointB, origin;
	private ComplexMatrix solver;

	/**
	 * With the default 1, setParents swaps the two lines after its initial assignment.
	 */
	public int side = 1;

	private boolean flipped;

	private Complex cross1 = new Complex(), cross3 = new Complex(),
			cross2 = new Complex(), cross4 = new Complex();
	private Complex ratio1 = new Complex(), ratio2 = new Complex();

	private Complex sumA = new Complex(), sumB = new Complex();
	private Vec dir2 = new Vec(0, 0, 0), dir1 = new Vec(0, 0, 0),
			pointB2 = new Vec(0, 0, 0), pointA2 = new Vec(0, 0, 0);

	private PGLine lineA;
	private PGLine lineB;

	private PGPoint vertex;

	@Override
	public final void prepare() {
		// origin, pointA and pointB must already exist, so createElements must have run before
		// prepare.
		origin.set(vertex.coords);

		// In Euclidean geometry the two directions are the vertex crossed with basisPlus and
		// basisMinus; otherwise the geometry's matrix computes them.
		if (this.geometry instanceof Euclidean) {
			pointA.cross(origin, ((Euclidean) this.geometry).getBasisPlus());
			pointB.cross(origin, ((Euclidean) this.geometry).getBasisMinus());
		} else {
			solver.computeDirections(origin, pointA, pointB);
		}

		pointA.normalize();
		pointB.normalize();

		// Each determinant pairs the vertex with one line and one direction point; the four values
		// weight the bisector directions.
		cross1.det(origin, dirA, pointA);
		cross2.det(origin, dirA, pointB);
		cross3.det(origin, dirB, pointA);
		cross4.det(origin, dirB, pointB);

		// ratio1 = sqrt(cross4*cross2) scales pointA, and ratio2 = sqrt(cross3*cross1) scales
		// pointB.
		ratio1.set(cross4).mul(cross2).sqrt();
		ratio2.set(cross3).mul(cross1).sqrt();

		// Negating ratio1 exchanges the sum and difference candidates, which is how the flip found
		// in setParents takes effect.
		if (flipped)
			ratio1.negate();

		pointA2.set(pointA).scale(ratio1);
		pointB2.set(pointB).scale(ratio2);

		this.candidate1.set(pointA2).add(pointB2);
		this.candidate2.set(pointA2).sub(pointB2);

		// The candidate with the smaller norm is rebuilt as det(origin, dirB, c)*dirA +
		// det(origin, dirA, c)*dirB, where c is the larger candidate.
		if (this.candidate1.norm() < this.candidate2.norm()) {
			sumA.det(origin, dirB, this.candidate2);
			sumB.det(origin, dirA, this.candidate2);

			dir1.set(dirA).scale(sumA);
			dir2.set(dirB).scale(sumB);

			this.candidate1.set(dir1).add(dir2);
		} else {
			sumA.det(origin, dirB, this.candidate1);
			sumB.det(origin, dirA, this.candidate1);

			dir1.set(dirA).scale(sumA);
			dir2.set(dirB).scale(sumB);

			this.candidate2.set(dir1).add(dir2);
		}

		// Both candidates are standardized at index 0 after either branch.
		this.candidate1.standardize(0);
		this.candidate2.standardize(0);
	}

	@Override
	public final void setParents(PGElement[] args) {
		super.setParents(args);
		try {
			// If classifyArgs stored a single line as lineA and it is parents[0], the other line
			// is parents[1]; otherwise the two are assigned in reverse. Example: with lineA unset,
			// lineA becomes parents[1] and lineB parents[0], and side 1 then swaps them back.
			if (this.parents[0] == lineA)
				lineB = (PGLine) this.parents[1];
			else {
				lineA = (PGLine) this.parents[1];
				lineB = (PGLine) this.parents[0];
			}

			if (side == 1) {
				PGLine tmp = lineA;
				lineA = lineB;
				lineB = tmp;
			}

			dirA = lineA.coords;
			dirB = lineB.coords;

			this.solver = this.geometry.matrix;
			vertex = (PGPoint) this.parents[2];

			flipped = false;

			// origin is null only before createElements has run, so outputs and work vectors are
			// created once.
			if (this.origin == null)
				this.createElements(lineA.dispatcher);

			// The first pass runs with flipped false so that candidate1 can be tested for
			// orientation.
			this.prepare();
			this.countResults();

			boolean flip;

			// The real part of det(INF,dirA,c1)*det(INF,dirB,c1)*det(INF,dirA,dirB) decides the
			// flip. When its square is below 1e-20 (magnitude under 1e-10), isOpposite against
			// Vec.INFINITY decides instead.
			cross1.det(Vec.INFINITY, dirA, this.candidate1);
			cross3.det(Vec.INFINITY, dirB, this.candidate1);
			cross2.det(Vec.INFINITY, dirA, dirB);

			cross1.mul(cross3).mul(cross2);

			if (cross1.re * cross1.re < 1.0e-20)
				flip = candidate1.isOpposite(Vec.INFINITY);
			else
				flip = cross1.re < 0;

			this.flipped = flip;

			// A second pass recomputes both candidates with the chosen flip.
			this.prepare();
			this.countResults();
		} catch (Exception e) {
			// Any exception is printed and the method returns, so fields set before the failure
			// stay as they are.
			e.printStackTrace();

		}
	}

	@Override
	public final PGElement[] createElements(Dispatcher d) {
		outputs = new PGElement[] { new PGLine(d), new PGLine(d) };
		outputs[0].algorithm = this;
		outputs[1].algorithm = this;

		pointA = new Vec(0, 0, 0);
		pointB = new Vec(0, 0, 0);
		this.origin = new Vec(0, 0, 0);
		return outputs;
	}

	@Override
	public final int classifyArgs(ArgumentList args) {
		// Returns 0 for more than two lines, 1 for exactly one, and 2 for zero or two.
		if (args.lineCount() > 2) {
			return 0;
		}

		if (args.lineCount() == 1) {
			// The remembered line decides in setParents which parent becomes lineA.
			lineA = args.line(0);

			return 1;
		}

		return 2;
	}

	@Override
	public final void setFromArgs(ArgumentList args) {
		// Parents are ordered as two lines and then the vertex point, as setParents expects.
		PGElement[] parents = new PGElement[] { args.line(0), args.line(1),
				args.point(0) };

		setParents(parents);
	}

	@Override
	public final boolean acceptsArgs(ArgumentList args) {

		// Only exactly two lines are accepted; points are not counted here.
		if (args.lineCount() == 2)
			return true;

		return false;
	}
}
