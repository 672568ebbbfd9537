/*
 * Constructs the two bisector lines of the angle between two lines at a vertex. update forms two
 * rays through the vertex. In Euclidean geometry these join the vertex to the circular points;
 * otherwise they are the tangents from the vertex to the absolute. Each ray is weighted by the
 * square root of a product of determinants against the arms, and the sum and difference of the
 * weighted rays give the two bisectors. setParents fixes the line order, then runs update twice:
 * the first run determines the sign flag flipped, and the second applies it.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

/**
 * <p>
 * Algorithm to bisect angles.
 */
@Load
public class AngularBisector extends CurveTracingAlgorithm implements Definable {

	Vec armStartA, armStartB, spareVec;
	Vec rayA, rayB, center;
	ConicMatrix transform;
	public int orientation = 1;

	/**
	 * The two (selected) parent lines.
	 */
	PGLine lineFirst, lineSecond;

	/**
	 * The vertex point of the angle.
	 */
	PGPoint vertex;

	/**
	 * Flag indicating whether the sign of the first weight is flipped.
	 */
	private boolean flipped;

	private Complex detA1 = new Complex();
	private Complex detB1 = new Complex();
	private Complex detA2 = new Complex();
	private Complex detB2 = new Complex();
	private Complex weightA = new Complex();
	private Complex weightB = new Complex();

	private Complex scratch1 = new Complex();

	private Complex scratch2 = new Complex();

	private Complex detBOut = new Complex();

	private Complex detAOut = new Complex();

	private Complex scratch3 = new Complex();

	private Vec scaledArmB = new Vec(0, 0, 0);

	private Vec scaledArmA = new Vec(0, 0, 0);

	private Vec scaledRayB = new Vec(0, 0, 0);

	private Vec scaledRayA = new Vec(0, 0, 0);

	/**
	 * Update the two bisector lines from the vertex and the parent lines.
	 */
	@Override
	public void update() {
		center.assign(vertex.coords);
		
		if (geometry instanceof Euclidean) {
			rayA.setCross(center,((Euclidean)geometry).circularPointI());
			rayB.setCross(center,((Euclidean)geometry).circularPointJ());
		} else {
			transform.tangentsFrom(center, rayA, rayB);
		}
		
		rayA.normalize();
		rayB.normalize();

		detA1.det(center, armStartA, rayA);
		detA2.det(center, armStartA, rayB);
		detB1.det(center, armStartB, rayA);
		detB2.det(center, armStartB, rayB);
		// Each weight pairs the two arms against one ray. Negating weightA, when flipped is set,
		// exchanges which output is the sum and which is the difference.
		weightA.assign(detB2).mul(detA2).sqrt();
		weightB.assign(detB1).mul(detA1).sqrt();
		if (flipped) {
			weightA.negate();
		}

		scaledRayA.assign(rayA).scale(weightA);
		scaledRayB.assign(rayB).scale(weightB);

		outPoint1.assign(scaledRayA).add(scaledRayB);
		outPoint2.assign(scaledRayA).subtract(scaledRayB);

		// Whichever output has the smaller magnitude is rebuilt from the arms. Each arm is scaled
		// by the other arm's determinant with the larger output, so the result lies in the pencil
		// spanned by the two parent lines.
		if (outPoint1.magnitude() < outPoint2.magnitude()) {
			detBOut.det(center, armStartB, outPoint2);
			detAOut.det(center, armStartA, outPoint2);
			scaledArmA.assign(armStartA).scale(detBOut);
			scaledArmB.assign(armStartB).scale(detAOut);

			outPoint1.assign(scaledArmA).add(scaledArmB);
		} else {
			detBOut.det(center, armStartB, outPoint1);
			detAOut.det(center, armStartA, outPoint1);
			scaledArmA.assign(armStartA).scale(detBOut);
			scaledArmB.assign(armStartB).scale(detAOut);

			outPoint2.assign(scaledArmA).add(scaledArmB);
		}

		outPoint1.normalizeAt(0);
		outPoint2.normalizeAt(0);
	}

	@Override
	public void setParents(PGElement[] elements) {
		super.setParents(elements);
		PGLine tmpLine;

		try {
			// If the first parent is the line recorded during selection, it stays first; otherwise
			// the parent order is swapped. orientation 1 swaps the pair once more.
			if (parents[0] == lineFirst)
				lineSecond = (PGLine) parents[1];
			else {
				lineFirst = (PGLine) parents[1];
				lineSecond = (PGLine) parents[0];
			}

			if (orientation == 1) {
				tmpLine = lineFirst;
				lineFirst = lineSecond;
				lineSecond = tmpLine;
			}

			armStartA = lineFirst.coords;
			armStartB = lineSecond.coords;
			transform = geometry.absolute();
			vertex = (PGPoint) parents[2];

			flipped = false;

			// update needs center, rayA and rayB, which are allocated only by createElements.
			if (center == null) {
				createElements(lineFirst.port);
			}

			update();
			computeState();

			// The sign of this product of three determinants decides flipped. When its squared
			// real part is below 1e-20, the sign is unreliable and sameSide against UNIT_Z decides
			// instead.
			detA1.det(Vec.UNIT_Z, armStartA, outPoint1);
			detB1.det(Vec.UNIT_Z, armStartB, outPoint1);
			detA2.det(Vec.UNIT_Z, armStartA, armStartB);
			detA1.mul(detB1).mul(detA2);

			if (detA1.re * detA1.re < 1.0e-20) {
				flipped = outPoint1.sameSide(Vec.UNIT_Z);
			} else {
				flipped = detA1.re < 0;
			}

			update();
			computeState();
		} catch (Exception any) {
			any.printStackTrace();
		}
	}

	/**
	 * Creates two new moveable elements.
	 */
	@Override
	public PGElement[] createElements(AlgorithmPort co) {
		results = new PGElement[] { new PGLine(co), new PGLine(co) };
		results[0].algorithm = this;
		results[1].algorithm = this;
		rayA = new Vec(0, 0, 0);
		rayB = new Vec(0, 0, 0);
		center = new Vec(0, 0, 0);
		return results;
	}

	@Override
	public int selectionStep(AlgorithmArgs args) {

		// More than two lines yields step 0. A single line is remembered as lineFirst, which later
		// fixes the line order in setParents.
		if (args.lineCount() > 2)
			return 0;

		if (args.lineCount() == 1) {
			lineFirst = args.line(0);
			return 1;
		}
		return 2;
	}

	/**
	 * Initialize the algorithm with the given arguments.
	 */
	@Override
	public void initFrom(AlgorithmArgs args) {
		setParents(new PGElement[] { args.line(0), args.line(1), args.point(0) });
	}

	@Override
	public boolean isReady(AlgorithmArgs args) {
		return args.lineCount() == 2;
	}
}
