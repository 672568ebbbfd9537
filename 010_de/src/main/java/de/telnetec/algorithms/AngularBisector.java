/*
 * Builds the two angular bisectors of two lines, as seen from a point, and exposes them as two
 * PGLine children. setParents orders the lines, runs prepare and evaluate once with flip off, and
 * derives flip from the sign of a determinant product. It then prepares and evaluates again.
 * prepare weights two normalized local directions at the point and forms their sum and difference.
 * The shorter of the two is rebuilt from the line vectors.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ArgList;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Interval;
import de.telnetec.math.Vec;
import de.telnetec.ports.Port;
import de.telnetec.proguard.Load;

/**
 * Induces the angular bisectors of two lines, using a point for the local directions.
 */
@Load
public class AngularBisector extends LineAlgorithm implements Definable {

    Vec firstPoint;
    Vec secondPoint;
    Vec firstVec;
    Vec firstDir;
    Vec secondDir;
    Vec centerVec;

    Interval transformer;

    /**
     * When 1, setParents swaps the two line references after taking them from the parents.
     */
    public int orientation = 1;

    /**
     * Negates the first weight in prepare; it is chosen in setParents from the first evaluation.
     */
    private boolean flip;

    private Complex cross1 = new Complex();

    private Complex cross2 = new Complex();

    private Complex cross3 = new Complex();

    private Complex cross4 = new Complex();

    private Complex diffA = new Complex();

    private Complex diffB = new Complex();

    private Complex tmpF = new Complex();

    private Complex tmpG = new Complex();

    private Complex tmpH = new Complex();

    private Complex tmpI = new Complex();

    private Complex tmpJ = new Complex();

    private Vec rightTerm = new Vec(0.0, 0.0, 0.0);

    private Vec leftTerm = new Vec(0.0, 0.0, 0.0);

    private Vec dirSecond = new Vec(0.0, 0.0, 0.0);

    private Vec dirFirst = new Vec(0.0, 0.0, 0.0);

    PGLine firstLineRef;
    PGLine secondLineRef;
    PGPoint pointRef;

    @Override
	public void prepare() {
        centerVec.assign(pointRef.vec);

        // In a Euclidean basis the local directions come from crossing the point with the two
        // axes; otherwise the transformer computes them.
        if (basis instanceof Euclidean) {
            firstDir.cross(centerVec, ((Euclidean) basis).firstAxis());
            secondDir.cross(centerVec, ((Euclidean) basis).secondAxis());
        } else {
            transformer.computeDirections(centerVec, firstDir, secondDir);
        }

        // Both directions are normalized before they enter the determinants and the weighted sum.
        firstDir.normalize();
        secondDir.normalize();

        cross1.det(centerVec, firstPoint, firstDir);
        cross3.det(centerVec, firstPoint, secondDir);

        cross2.det(centerVec, secondPoint, firstDir);
        cross4.det(centerVec, secondPoint, secondDir);

        // diffA uses both lines' determinants against secondDir yet scales firstDir, and diffB
        // does the reverse; e.g. products 4 and 9 give diffA = 2 and diffB = 3.
        diffA.assign(cross4).mul(cross3).sqrt();
        diffB.assign(cross2).mul(cross1).sqrt();

        if (flip)
            diffA.negate();

        dirFirst.assign(firstDir).scale(diffA);
        dirSecond.assign(secondDir).scale(diffB);

        vecA.assign(dirFirst).add(dirSecond);
        vecB.assign(dirFirst).sub(dirSecond);

        // The shorter of sum and difference, which can cancel toward zero, is rebuilt from the two
        // line vectors, weighted by their determinants with the longer one.
        if (vecA.norm() < vecB.norm()) {
            tmpH.det(centerVec, secondPoint, vecB);
            tmpI.det(centerVec, firstPoint, vecB);
            leftTerm.assign(firstPoint).scale(tmpH);
            rightTerm.assign(secondPoint).scale(tmpI);
            vecA.assign(leftTerm).add(rightTerm);
        } else {
            tmpH.det(centerVec, secondPoint, vecA);
            tmpI.det(centerVec, firstPoint, vecA);
            leftTerm.assign(firstPoint).scale(tmpH);
            rightTerm.assign(secondPoint).scale(tmpI);
            vecB.assign(leftTerm).add(rightTerm);
        }

        vecA.adjust(0);
        vecB.adjust(0);
    }

	@Override
	public void setParents(PGElement[] parents) {
        super.setParents(parents);

        try {

            // When the first parent is the line stored by countArguments, only the second
            // reference is set; otherwise the two parents are taken in reverse order.
            if (this.parents[0] == firstLineRef) {
                secondLineRef = (PGLine) this.parents[1];
            } else {
                firstLineRef = (PGLine) this.parents[1];
                secondLineRef = (PGLine) this.parents[0];
            }


            if (orientation == 1) {
                PGLine tmpLine = firstLineRef;
                firstLineRef = secondLineRef;
                secondLineRef = tmpLine;
            }

            firstPoint = firstLineRef.vec;
            secondPoint = secondLineRef.vec;

            transformer = basis.getTransformer();

            pointRef = (PGPoint) this.parents[2];

            flip = false;

            // Children and the direction vectors are created here if createChildren has not run
            // yet, since prepare writes into them.
            if (centerVec == null)
                createChildren(firstLineRef.port);

            prepare();
            evaluate();
            // The product of three determinants with the reference vector decides flip: its sign
            // when |value| ≥ 1e-10, otherwise the orientation of vecA.
            cross1.det(Vec.REFERENCE, firstPoint, vecA);
            cross2.det(Vec.REFERENCE, secondPoint, vecA);
            cross3.det(Vec.REFERENCE, firstPoint, secondPoint);

            cross1.mul(cross2).mul(cross3);

            if (cross1.re * cross1.re < 1.0e-20)
                flip = vecA.orientedTo(Vec.REFERENCE);
            else
                flip = cross1.re < 0.0;

            // The second pass recomputes the bisectors with the chosen flip.
            prepare();
            evaluate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
	public PGElement[] createChildren(Port port) {
        children = new PGElement[]
        {
            new PGLine(port), new PGLine(port)
        };
        children[0].algorithm = this;
        children[1].algorithm = this;

        firstDir = new Vec(0.0, 0.0, 0.0);

        secondDir = new Vec(0.0, 0.0, 0.0);

        centerVec = new Vec(0.0, 0.0, 0.0);
        return this.children;
    }

	@Override
	public int countArguments(ArgList args) {

		// More than two arguments gives 0; one stores it as firstLineRef and gives 1; zero or two
		// give 2.
		if (args.size() > 2)
			return 0;

		if (args.size() == 1) {
			firstLineRef = args.line(0);
			return 1;
		}
		return 2;
	}

	@Override
	public void setArguments(ArgList args) {
		setParents(new PGElement[]
		{
			args.line(0), args.line(1), args.point(0)

		});
	}

	@Override
	public boolean hasTwoArguments(ArgList args) {
		return args.size() == 2;
	}
}
