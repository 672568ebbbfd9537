/*
 * Maps a source element through a transformation element to build a new element of the same or a
 * related type. Inputs are [transformation, source]: the source's type sets kind and the
 * transformation's type sets subKind, where a PGInverse brings matrices to multiply and a
 * CurveElement brings a point-wise transform call. initFromArgs relies on matches having set kind,
 * createOutput allocates outputs by kind and subKind, and update writes into those outputs in
 * place. Under the point-wise transform, lines and conics become conics fitted through three
 * mapped samples plus two fixed points.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPointSet;
import de.telnetec.geometry.PGTriangle;
import de.telnetec.geometry.ConstrainedLine;
import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.ElementBase;
import de.telnetec.geometry.ComplexUndoSink;
import de.telnetec.geometry.StateWriter;
import de.telnetec.geometry.CurveElement;
import de.telnetec.geometry.PGInverse;
import de.telnetec.geometry.ConstructionMode;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

import java.util.Vector;

/**
 * Keeps kind and subKind once classified, while the input setters refresh the matrices and the
 * source element.
 */
@Load
public class Transform extends Algorithm implements Definable,
		Describable {
	public static final int NONE = -1;
	public static final int POINT = 0;
	public static final int LINE = 1;
	public static final int CONIC = 2;
	public static final int POINT_SET = 3;
	public static final int SEGMENT = 4;
	public static final int TRIANGLE = 5;
	/**
	 * AFFINE and PROJECTIVE are subKind values; AFFINE shares the number 1 with LINE, which does
	 * not clash since each field is compared only with its own constants.
	 */
	public static final int AFFINE = 1;
	public static final int PROJECTIVE = 2;

	/**
	 * Taken from the PGInverse's getTransformation and applied to points, segment points and
	 * triangle vertices.
	 */
	ConicMatrix originMatrix;
	/**
	 * Taken from getInvtransformation and applied to lines, and on both sides of a conic matrix,
	 * transposed on the left.
	 */
	ConicMatrix axisMatrix;
	/**
	 * Fetched from a CurveElement's getTrR and getTrI when subKind is PROJECTIVE; update calls
	 * transform on inputs[0] instead.
	 */
	ConicMatrix u, v;
	/**
	 * Three random points sampled on a source line or conic, refilled on each update.
	 */
	Vec sampleA = new Vec(0, 0, 0), sampleB = new Vec(0, 0, 0), sampleC = new Vec(
			0, 0, 0);
	/**
	 * Images of the three samples, which conicThroughPoints fits a conic through.
	 */
	Vec mappedA = new Vec(0, 0, 0), mappedB = new Vec(0, 0, 0), mappedC = new Vec(
			0, 0, 0);

	/**
	 * Equals inputs[1] after setInputs or setSecondInput has run.
	 */
	PGElement sourceElement;

	/**
	 * Starts as NONE; set by matches or by classifyElement from the source's type.
	 */
	int kind = NONE;
	/**
	 * Starts as NONE; set by classifyElement from the transformation's type.
	 */
	int subKind = NONE;

	@Override
	public boolean isSegment() {
		return kind == SEGMENT;
	}

	@Override
	public Vec getSegmentStart() {
		// Under PROJECTIVE the output is a triangle whose vertex a is the image of the segment's
		// t, so it serves as the start.
		if (kind == SEGMENT) {
			if (subKind == PROJECTIVE) {
				return ((PGTriangle) outputs[0]).a;
			}
			return ((ConstrainedLine) outputs[0]).t;
		}
		return Vec.r;
	}

	@Override
	public Vec getSegmentEnd() {
		// Vertex c holds the image of the segment's u, so it serves as the end under PROJECTIVE.
		if (kind == SEGMENT) {
			if (subKind == PROJECTIVE) {
				return ((PGTriangle) outputs[0]).c;
			}
			return ((ConstrainedLine) outputs[0]).u;
		}
		return Vec.r;
	}

	/**
	 * The tests run in sequence without else, so a later match overrides an earlier one: an
	 * element that is both a PGLine and a ConstrainedLine ends as SEGMENT, and one that is both a
	 * CurveElement and a PGInverse ends as AFFINE. A type matching no test leaves both fields
	 * unchanged.
	 */
	void classifyElement(PGElement p) {
		if (p instanceof PGPoint) {
			kind = POINT;
		}
		if (p instanceof PGLine) {
			kind = LINE;
		}
		if (p instanceof PGConic) {
			kind = CONIC;
		}
		if (p instanceof PGPointSet) {
			kind = POINT_SET;
		}
		if (p instanceof ConstrainedLine) {
			kind = SEGMENT;
		}
		if (p instanceof PGTriangle) {
			kind = TRIANGLE;
		}
		if (p instanceof CurveElement) {
			subKind = PROJECTIVE;
		}
		if (p instanceof PGInverse) {
			subKind = AFFINE;
		}

	}

	/**
	 * Scratch values for conicThroughPoints, overwritten on every call, so that method is not
	 * reentrant and must not be passed these fields as arguments.
	 */
	Vec o = new Vec(0, 0, 0);
	Vec d = new Vec(0, 0, 0);
	Vec w = new Vec(0, 0, 0);
	Vec w2 = new Vec(0, 0, 0);

	Complex l = new Complex(), p = new Complex();

	ConicMatrix A = new ConicMatrix();
	Vec a = new Vec(0, 0, 0), b = new Vec(0, 0, 0);
	ConicMatrix B = new ConicMatrix();
	Vec c = new Vec(0, 0, 0);
	Vec c2 = new Vec(0, 0, 0);
	ConicMatrix C = new ConicMatrix();

	/**
	 * The result goes into the argument C, which shadows the field of the same name. Five points
	 * fix a conic: the three arguments plus the fixed points o and d.
	 */
	public void conicThroughPoints(Vec x1, Vec x2, Vec x3, ConicMatrix C) {
		/*
		 * determine the conic through x1, x2, x3 and the fixed points
		 * o = (0 1 1) and d = (0 -1 1)
		 */

		o.assign(0, 1, 1, 0, 0, 0);
		d.assign(0, -1, 1, 0, 0, 0);

		// B and A are each a pair of lines through x1, x2, x3 and o, so every combination of them
		// passes through those four points as well.
		c2.cross(x2, x3); // c2 = x2 \/ x3
		c.cross(x1, o); // c = x1 \/ o
		B.degConic(c2, c); // B = ( c2 / c )
		a.cross(x1, x2); // a == x1 \/ x2
		b.cross(x3, o); // b = x3 \/ o
		A.degConic(a, b); // A = ( a / b )

		// Choosing l = -(d·Ad) and p = d·Bd makes d·(lB + pA)d = -(dAd)(dBd) + (dBd)(dAd) = 0, so
		// d lies on the combination; e.g. with d·Ad = 2 and d·Bd = 3, l = -2 and p = 3 give -6 + 6
		// = 0.
		w2.assign(d); // w2 = A*d
		w2.polar(A);
		l.scalarProduct(d, w2); // l = (A*d)\d
		l.neg();

		w.assign(d); // w = B*d
		w.polar(B);
		p.scalarProduct(d, w); // p = d\(B*d)

		// B = l*B - p*A
		B.mul(l);
		A.mul(p);
		B.add(A);
		// If d already lies on both A and B, l and p are both zero and the sum is the zero matrix.
		B.symm();

		// Only the normalized copy reaches the caller's matrix; B stays scratch.
		C.assign(B);
		C.normalizeMax();
	}

	@Override
	public void update() {
		
		// When kind is still unset it is read from the output's own type.
		if (kind == NONE) {
			classifyElement(outputs[0]);
		}

		// PGInverse branch: points go through originMatrix and lines through axisMatrix, each
		// normalized after the product.
		if (subKind == AFFINE) {
			switch (kind) {
			case POINT: {
				((PGPoint) outputs[0]).a.assign(((PGPoint) sourceElement).a)
						.mul(originMatrix).normalizeMax();
			}
				break;
			case LINE: {
				((PGLine) outputs[0]).a.assign(((PGLine) sourceElement).a)
						.mul(axisMatrix).normalizeMax();
			}
				break;
			// The conic matrix becomes transpose(axisMatrix) · source · axisMatrix, normalized
			// after each product.
			case CONIC: {

				((PGConic) outputs[0]).i.assign(axisMatrix).transpose().normalizeMax();
				((PGConic) outputs[0]).i.mul(((PGConic) sourceElement).i).normalizeMax();
				((PGConic) outputs[0]).i.mul(axisMatrix).normalizeMax();
			}
				break;
			case POINT_SET: {
				// Reads inputs[1] and pairs points by index; createOutput made one output point
				// per source point, so the sizes agree while the source set keeps that size.
				Vector trafoPoints = ((PGPointSet) outputs[0]).a;
				Vector imagePoints = ((PGPointSet) inputs[1]).a;
				for (int i = 0; i < trafoPoints.size(); i++) {
					((PGPoint) trafoPoints.elementAt(i)).a.assign(
							((PGPoint) imagePoints.elementAt(i)).a).mul(
							originMatrix).normalizeMax();
				}
			}
				break;
			// The segment's line goes through axisMatrix while its points t, u and v go through
			// originMatrix.
			case SEGMENT: {
				((ConstrainedLine) outputs[0]).a.assign(
						((ConstrainedLine) sourceElement).a).mul(axisMatrix).normalizeMax();
				((ConstrainedLine) outputs[0]).t.assign(
						((ConstrainedLine) sourceElement).t).mul(originMatrix)
						.normalizeMax();
				((ConstrainedLine) outputs[0]).u.assign(
						((ConstrainedLine) sourceElement).u).mul(originMatrix)
						.normalizeMax();
				((ConstrainedLine) outputs[0]).v.assign(
						((ConstrainedLine) sourceElement).v).mul(originMatrix)
						.normalizeMax();
			}
				break;
			// The triangle is treated as a conic plus three vertices: the matrix as in the conic
			// case but normalized once at the end, and the vertices as points.
			case TRIANGLE: {
				((PGConic) outputs[0]).i.assign(axisMatrix).transpose();
				((PGConic) outputs[0]).i.mul(((PGConic) sourceElement).i)
						.mul(axisMatrix).normalizeMax();
				((PGTriangle) outputs[0]).a.assign(((PGTriangle) sourceElement).a)
						.mul(originMatrix).normalizeMax();
				((PGTriangle) outputs[0]).b.assign(((PGTriangle) sourceElement).b)
						.mul(originMatrix).normalizeMax();
				((PGTriangle) outputs[0]).c.assign(((PGTriangle) sourceElement).c)
						.mul(originMatrix).normalizeMax();
			}
				break;
			}
		} else if (subKind == PROJECTIVE) {
			switch (kind) {
			case POINT: {
				((PGPoint) outputs[0]).a
						.assign(((CurveElement) inputs[0])
								.transform(((PGPoint) sourceElement).a)).normalizeMax();
			}
				break;
			case LINE: {

				// A line's image is not a line here, so three random points on it are mapped and a
				// conic is fitted through their images and the fixed points o and d.
				sampleA.randomOnLine(((PGLine) sourceElement).a);
				sampleB.randomOnLine(((PGLine) sourceElement).a);
				sampleC.randomOnLine(((PGLine) sourceElement).a);

				mappedA.assign(((CurveElement) inputs[0]).transform(sampleA)).normalizeMax();
				mappedB.assign(((CurveElement) inputs[0]).transform(sampleB)).normalizeMax();
				mappedC.assign(((CurveElement) inputs[0]).transform(sampleC)).normalizeMax();

				conicThroughPoints(mappedA, mappedB, mappedC, C);
				((PGConic) outputs[0]).i.assign(C).normalizeMax();
			}
				break;
			case CONIC: {
				// A conic takes the same route, with its three samples drawn by randomOnCirc.
				sampleA.randomOnCirc(((PGConic) sourceElement).i);
				sampleB.randomOnCirc(((PGConic) sourceElement).i);
				sampleC.randomOnCirc(((PGConic) sourceElement).i);

				mappedA.assign(((CurveElement) inputs[0]).transform(sampleA)).normalizeMax();
				mappedB.assign(((CurveElement) inputs[0]).transform(sampleB)).normalizeMax();
				mappedC.assign(((CurveElement) inputs[0]).transform(sampleC)).normalizeMax();

				conicThroughPoints(mappedA, mappedB, mappedC, C);
				((PGConic) outputs[0]).i.assign(C).normalizeMax();
			}
				break;
			case POINT_SET: {
				Vector trafoPoints = ((PGPointSet) outputs[0]).a;
				Vector imagePoints = ((PGPointSet) inputs[1]).a;
				for (int i = 0; i < trafoPoints.size(); i++) {
					((PGPoint) trafoPoints.elementAt(i)).a.assign(
							((CurveElement) inputs[0])
									.transform(((PGPoint) imagePoints.elementAt(i)).a)).normalizeMax();
				}
			}
				break;
			// The segment's t and u become vertices a and c and its v becomes b, which
			// getSegmentStart and getSegmentEnd rely on; the conic is then fitted through these
			// three images.
			case SEGMENT: {
				((PGTriangle) outputs[0]).a
						.assign(((CurveElement) inputs[0])
								.transform(((ConstrainedLine) sourceElement).t)).normalizeMax();
				((PGTriangle) outputs[0]).b
						.assign(((CurveElement) inputs[0])
								.transform(((ConstrainedLine) sourceElement).v)).normalizeMax();
				((PGTriangle) outputs[0]).c
						.assign(((CurveElement) inputs[0])
								.transform(((ConstrainedLine) sourceElement).u)).normalizeMax();
				conicThroughPoints(((PGTriangle) outputs[0]).a,
						((PGTriangle) outputs[0]).b,
						((PGTriangle) outputs[0]).c, C);
				((PGTriangle) outputs[0]).i.assign(C).normalizeMax();
			}
				break;
			// Vertices are mapped directly and the conic is refitted through their images rather
			// than transformed.
			case TRIANGLE: {
				((PGTriangle) outputs[0]).a
						.assign(((CurveElement) inputs[0])
								.transform(((PGTriangle) sourceElement).a)).normalizeMax();
				((PGTriangle) outputs[0]).b
						.assign(((CurveElement) inputs[0])
								.transform(((PGTriangle) sourceElement).b)).normalizeMax();
				((PGTriangle) outputs[0]).c
						.assign(((CurveElement) inputs[0])
								.transform(((PGTriangle) sourceElement).c)).normalizeMax();
				conicThroughPoints(((PGTriangle) outputs[0]).a,
						((PGTriangle) outputs[0]).b,
						((PGTriangle) outputs[0]).c, C);
				((PGTriangle) outputs[0]).i.assign(C).normalizeMax();
			}
				break;
			}

		}
	}

	@Override
	public void setInputs(PGElement in[]) {
		// Only the array is cloned; the elements themselves are shared with the caller.
		inputs = (PGElement[]) in.clone();
		// Once set, subKind is not recomputed here.
		if (subKind == NONE) {
			classifyElement(inputs[0]);
		}
		// Any exception from the casts or lookups is printed and swallowed; fields assigned before
		// it keep their new values and sourceElement may keep its old one.
		try {
			if (subKind == AFFINE) {
				originMatrix = ((PGInverse) inputs[0]).getTransformation();
				axisMatrix = ((PGInverse) inputs[0]).getInvtransformation();
				sourceElement = inputs[1];
			}
			if (subKind == PROJECTIVE) {
				u = ((CurveElement) inputs[0]).getTrR();
				v = ((CurveElement) inputs[0]).getTrI();
				sourceElement = inputs[1];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the source and reclassifies kind from it; outputs are not rebuilt, and subKind
	 * changes too if the new element is a CurveElement or PGInverse.
	 */
	public void setSecondInput(PGElement m) {
		inputs[1] = m;
		sourceElement = inputs[1];
		classifyElement(inputs[1]);

	}

	/**
	 * Classifies the new transformation before storing it, then refetches the matrices for the
	 * resulting subKind; sourceElement is left as it is.
	 */
	public void setFirstInput(PGElement m) {
		classifyElement(m);
		this.inputs[0] = m;
		if (subKind == AFFINE) {
			originMatrix = ((PGInverse) inputs[0]).getTransformation();
			axisMatrix = ((PGInverse) inputs[0]).getInvtransformation();
		}
		if (subKind == PROJECTIVE) {
			u = ((CurveElement) inputs[0]).getTrR();
			v = ((CurveElement) inputs[0]).getTrI();
		}
	}

	@Override
	public PGElement[] createOutput(AlgorithmPort dest) {
		// kind comes from the source and subKind from the transformation.
		if (kind == NONE) {
			classifyElement(inputs[1]);
		}
		if (subKind == NONE) {
			classifyElement(inputs[0]);
		}

		// Mode of the transformation's own algorithm, read only for the Euclidean flag on
		// projective conic outputs.
		ConstructionMode mode = inputs[0].algorithm.getMode();

		switch (kind) {
		case POINT: {
			outputs = new PGElement[] { new PGPoint(dest) };
		}
			break;
		case LINE: {
			// Under AFFINE a line stays a line; under PROJECTIVE its image is a conic, matching
			// what update writes.
			if (subKind == AFFINE) {
				outputs = new PGElement[] { new PGLine(dest) };
			}
			if (subKind == PROJECTIVE) {
				outputs = new PGElement[] { new PGConic(dest) };
				((PGConic) outputs[0]).e = mode.isEuclidean();
			}

		}
			break;
		case CONIC: {
			outputs = new PGElement[] { new PGConic(dest) };
			if (subKind == PROJECTIVE) {
				((PGConic) outputs[0]).e = mode.isEuclidean();
			}
			// Each flag e, f and g is set only when both the source conic and the transformation
			// carry the matching flag v, w or x; otherwise it is not touched.
			if (subKind == AFFINE) {
				if (((PGConic) inputs[1]).e
						&& ((PGInverse) inputs[0]).v) {
					((PGConic) outputs[0]).e = true;
				}
				if (((PGConic) inputs[1]).f
						&& ((PGInverse) inputs[0]).w) {
					((PGConic) outputs[0]).f = true;
				}
				if (((PGConic) inputs[1]).g
						&& ((PGInverse) inputs[0]).x) {
					((PGConic) outputs[0]).g = true;
				}
			}
		}
			break;
		case POINT_SET: {
			outputs = new PGElement[] { new PGPointSet(dest) };
			// One empty point per source point, which the index loop in update relies on.
			int s = ((PGPointSet) inputs[1]).a.size();
			for (int i = 0; i < s; i++) {
				((PGPointSet) outputs[0]).a.addElement(new PGPoint(dest));
			}
		}
			break;
		case SEGMENT: {
			// Fresh end vectors, since update writes into them in place with assign.
			if (subKind == AFFINE) {
				outputs = new PGElement[] { new ConstrainedLine(dest) };
				((ConstrainedLine) outputs[0]).t = new Vec(0, 0, 0);
				((ConstrainedLine) outputs[0]).u = new Vec(0, 0, 0);
			}
			// The projective image of a segment is stored as a triangle whose vertices hold the
			// mapped t, v and u.
			if (subKind == PROJECTIVE) {
				outputs = new PGElement[] { new PGTriangle(dest) };
				((PGTriangle) outputs[0]).e = true;
				((PGTriangle) outputs[0]).a = new Vec(0, 0, 0);
				((PGTriangle) outputs[0]).b = new Vec(0, 0, 0);
				((PGTriangle) outputs[0]).c = new Vec(0, 0, 0);
			}
		}
			break;
		case TRIANGLE: {
			if (subKind == AFFINE) {
				outputs = new PGElement[] { new PGTriangle(dest) };
				((PGTriangle) outputs[0]).a = new Vec(0, 0, 0);
				((PGTriangle) outputs[0]).b = new Vec(0, 0, 0);
				((PGTriangle) outputs[0]).c = new Vec(0, 0, 0);
				
				// Same flag rule as the conic case, reading the transformation's flags through
				// ElementBase.
				if (((PGConic) inputs[1]).e
						&& ((ElementBase) inputs[0]).v) {
					((PGConic) outputs[0]).e = true;
				}
				if (((PGConic) inputs[1]).f
						&& ((ElementBase) inputs[0]).w) {
					((PGConic) outputs[0]).f = true;
				}
				if (((PGConic) inputs[1]).g
						&& ((ElementBase) inputs[0]).x) {
					((PGConic) outputs[0]).g = true;
				}
				
			}
			if (subKind == PROJECTIVE) {
				outputs = new PGElement[] { new PGTriangle(dest) };
				((PGTriangle) outputs[0]).a = new Vec(0, 0, 0);
				((PGTriangle) outputs[0]).b = new Vec(0, 0, 0);
				((PGTriangle) outputs[0]).c = new Vec(0, 0, 0);
				// Only the e flag is carried over, without checking the transformation.
				if (((PGConic) inputs[1]).e) {
					((PGConic) outputs[0]).e = true;
				}
			}
		}
			break;
		}
		// Marks this transform as the producer of the main output.
		outputs[0].algorithm = this;
		return outputs;
	}

	@Override
	public void addDependencies(ComplexUndoSink setBuilder, StateWriter writer) {
		// Beyond the superclass's work, the vectors that update rewrites in place are passed to
		// setBuilder.a and writer.a; point, line and conic kinds add nothing more.
		super.addDependencies(setBuilder, writer);
		switch (kind) {
		case POINT_SET: {
			int s = ((PGPointSet) outputs[0]).a.size();
			for (int i = 0; i < s; i++) {
				setBuilder
						.a(((PGPointSet) outputs[0]).a.get(i).a);
				writer.a(
						((PGPointSet) outputs[0]).a.get(i).a);
			}
		}
			break;
		case SEGMENT: {
			switch (subKind) {
			case AFFINE:
				setBuilder.a(((ConstrainedLine) outputs[0]).t);
				setBuilder.a(((ConstrainedLine) outputs[0]).u);
				setBuilder.a(((ConstrainedLine) outputs[0]).v);
				writer.a(
						((ConstrainedLine) outputs[0]).t);
				writer.a(
						((ConstrainedLine) outputs[0]).u);
				writer.a(
						((ConstrainedLine) outputs[0]).v);
				break;
			case PROJECTIVE:
				setBuilder.a(((PGTriangle) outputs[0]).a);
				setBuilder.a(((PGTriangle) outputs[0]).b);
				setBuilder.a(((PGTriangle) outputs[0]).c);
				writer.a(((PGTriangle) outputs[0]).a);
				writer.a(((PGTriangle) outputs[0]).b);
				writer.a(((PGTriangle) outputs[0]).c);
				break;
			}
		}
			break;
		case TRIANGLE: {
			setBuilder.a(((PGTriangle) outputs[0]).a);
			setBuilder.a(((PGTriangle) outputs[0]).b);
			setBuilder.a(((PGTriangle) outputs[0]).c);
			writer.a(((PGTriangle) outputs[0]).a);
			writer.a(((PGTriangle) outputs[0]).b);
			writer.a(((PGTriangle) outputs[0]).c);
		}
			break;
		}
	}

	@Override
	public void removeDependencies(ComplexUndoSink setBuilder, StateWriter writer) {
		// Mirrors addDependencies with the b methods over the same vectors, so the two lists must
		// stay in step.
		super.removeDependencies(setBuilder, writer);
		switch (kind) {
		case POINT_SET: {
			int s = ((PGPointSet) outputs[0]).a.size();
			for (int i = 0; i < s; i++) {
				setBuilder.b(((PGPointSet) outputs[0]).a
						.elementAt(i).a);
				writer.b(((PGPointSet) outputs[0]).a
						.elementAt(i).a);
			}
		}
			break;
		case SEGMENT: {
			switch (subKind) {
			case AFFINE:
				setBuilder.b(((ConstrainedLine) outputs[0]).t);
				setBuilder.b(((ConstrainedLine) outputs[0]).u);
				setBuilder.b(((ConstrainedLine) outputs[0]).v);
				writer.b(((ConstrainedLine) outputs[0]).t);
				writer.b(((ConstrainedLine) outputs[0]).u);
				writer.b(((ConstrainedLine) outputs[0]).v);
				break;
			case PROJECTIVE:
				setBuilder.b(((PGTriangle) outputs[0]).a);
				setBuilder.b(((PGTriangle) outputs[0]).b);
				setBuilder.b(((PGTriangle) outputs[0]).c);
				writer.b(((PGTriangle) outputs[0]).a);
				writer.b(((PGTriangle) outputs[0]).b);
				writer.b(((PGTriangle) outputs[0]).c);
				break;
			}
		}
			break;
		case TRIANGLE: {
			setBuilder.b(((PGTriangle) outputs[0]).a);
			setBuilder.b(((PGTriangle) outputs[0]).b);
			setBuilder.b(((PGTriangle) outputs[0]).c);
			writer.b(((PGTriangle) outputs[0]).a);
			writer.b(((PGTriangle) outputs[0]).b);
			writer.b(((PGTriangle) outputs[0]).c);
		}
			break;
		}

	}

	@Override
	public int classify(AlgorithmArgs args) {
		// Polygons are not counted. Trace: no elements and no transformations give 0, one element
		// alone 1, one transformation alone 2, more than one element 3, otherwise more than one
		// transformation 4; one element with one transformation reaches the final 0.
		int pts = args.numPoints() + args.numConics() + args.numLines();
		int other = args.numTransformations();
		if (pts == 0) {
			if (other == 0) {
				return 0;
			}
		}
		if (pts == 1) {
			if (other == 0) {
				return 1;
			}
		}
		if (pts == 0) {
			if (other == 1) {
				return 2;
			}
		}
		if (pts > 1) {
			return 3;
		}
		if (other > 1) {
			return 4;
		}
		return 0;
	}

	/**
	 * Relies on matches having set kind. The first input is always args.transformation(0).
	 */
	@Override
	public void initFromArgs(AlgorithmArgs args) {
		// With kind still NONE no case runs and inputs stay as they were.
		switch (kind) {
		case POINT: {
			setInputs(new PGElement[] { args.transformation(0), args.point(0) });
		}
			break;
		case LINE: {
			setInputs(new PGElement[] { args.transformation(0), args.line(0) });
		}
			break;
		case CONIC: {
			setInputs(new PGElement[] { args.transformation(0), args.conic(0) });
		}
			break;
		case POINT_SET: {
			setInputs(new PGElement[] { args.transformation(0), args.polygon(0) });
		}
			break;
		// A segment is fetched through line(0) and a triangle through conic(0), where matches
		// found them.
		case SEGMENT: {
			setInputs(new PGElement[] { args.transformation(0), args.line(0) });
		}
			break;
		case TRIANGLE: {
			setInputs(new PGElement[] { args.transformation(0), args.conic(0) });
		}
			break;
		}
	}

	/**
	 * Needs exactly one transformation. The point, line, conic and polygon counts are tried in that
	 * order, and the first equal to 1 sets kind. subKind is left for later classification.
	 */
	@Override
	public boolean matches(AlgorithmArgs args) {
		if (args.numTransformations() == 1) {
			if (args.numPoints() == 1) {
				this.kind = POINT;
				return true;
			}
			if (args.numLines() == 1) {
				// ConstrainedLine is checked before plain LINE because it also counts as a line
				// argument.
				if (args.line(0) instanceof ConstrainedLine) {
					this.kind = SEGMENT;
					return true;
				}
				this.kind = LINE;
				return true;
			}
			if (args.numConics() == 1) {
				// A PGTriangle counts as a conic argument, so it is singled out before plain
				// CONIC.
				if (args.conic(0) instanceof PGTriangle) {
					this.kind = TRIANGLE;
					return true;
				}
				this.kind = CONIC;
				return true;
			}
			if (args.numPolygons() == 1) {
				this.kind = POINT_SET;
				return true;
			}
		}

		return false;
	}

	public int getKind() {
		return kind;
	}

	public int getSubKind() {
		return subKind;
	}

}
