/*
 * Applies a transformation element, input[0], to a target element, input[1], and produces one
 * transformed copy as output[0]. classify records the target's shape in elementType and the
 * transformation's kind in matrixKind. These two codes choose how createOutput builds the output,
 * how updateResult recomputes it, and which extra vectors addToGraph and removeFromGraph register.
 * For matrixKind 1 the point matrix m and the line matrix m2 are applied directly, and conics are
 * conjugated by m2. For matrixKind 2 points go through transformPoint, and lines, circles,
 * segments and arrows are rebuilt by buildConic as a conic through three mapped points and two
 * fixed vectors. acceptsSelection sets elementType before setFromSelection reads it, and
 * setElements and createOutput must run before updateResult.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AbstractTransform;
import de.telnetec.geometry.ArrowElement;
import de.telnetec.geometry.Circle;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.GeometryModel;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Painter;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.PolygonElement;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.geometry.TransformElement;
import de.telnetec.geometry.TwoMatrixElement;
import de.telnetec.geometry.TypedElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Matrix;
import de.telnetec.math.Vec;

import java.util.Vector;

public class Transform extends AbstractAlgorithm
										implements Definable,
															 PointPair {

	/**
	 * Set together with input[1] by setElements when matrixKind is 1 or 2, and by
	 * setTargetElement.
	 */
	PGElement target;
	// 0 point, 1 line, 2 circle, 3 polygon, 4 segment, 5 arrow
	int elementType = -1;
	// 1 TransformElement, 2 TwoMatrixElement
	int matrixKind = -1;
	/**
	 * Scratch vectors for updateResult: qa, qb and qc are sampled on the target, and qa2, qb2 and
	 * qc2 hold their images.
	 */
	Vec qa = new Vec(),
			qb = new Vec(),
			qc = new Vec(),
			qa2 = new Vec(),
			qb2 = new Vec(),
			qc2 = new Vec();
	/**
	 * Scratch values that buildConic overwrites on every call, so one call's intermediates never
	 * survive into the next.
	 */
	Vec a = new Vec(), b = new Vec();
	Vec b2 = new Vec(), b3 = new Vec();
	Complex ca = new Complex(), cb = new Complex();
	Matrix ck = new Matrix();
	Matrix ck2 = new Matrix();
	Vec v = new Vec();
	Vec w = new Vec();
	/**
	 * Receives buildConic's result before it is copied into the output's transform.
	 */
	Matrix res = new Matrix();
	Vec mat = new Vec();
	Vec mat2 = new Vec();

	/**
	 * True only for segment targets, the one type whose start and end points getStartPoint and
	 * getEndPoint expose.
	 */
	public boolean isDefined2() { return
		elementType == 4;
	}

	/**
	 * Under matrixKind 2 a segment's output is an ArrowElement, so headVec takes the role of the
	 * start; all non-segment types return Vec.NONE.
	 */
	public Vec getStartPoint() {
		if (elementType == 4 && matrixKind == 2)
			return ((ArrowElement)output[0]).headVec;
		if (elementType == 4)
			return ((SegmentElement)output[0]).begin;
		else
			return Vec.NONE;
	}

	/**
	 * sideVec takes the role of the end because updateResult writes the image of the segment's end
	 * into it.
	 */
	public Vec getEndPoint() {
		if (elementType == 4 && matrixKind == 2)
			return ((ArrowElement)output[0]).sideVec;
		if (elementType == 4)
			return ((SegmentElement)output[0]).end;
		else
			return Vec.NONE;
	}

	void classify (PGElement e) {
		// The checks run in order and later matches overwrite earlier ones, so an element that is
		// both a LineElement and a SegmentElement ends as 4; an element matching none of them
		// leaves elementType unchanged.
		if (e instanceof PointElement)
			elementType = 0;
		if (e instanceof LineElement)
			elementType = 1;
		if (e instanceof Circle)
			elementType = 2;
		if (e instanceof PolygonElement)
			elementType = 3;
		if (e instanceof SegmentElement)
			elementType = 4;
		if (e instanceof ArrowElement)
			elementType = 5;

		// TransformElement is tested last, so it wins if an element matches both; matching neither
		// leaves matrixKind as it was.
		if (e instanceof TwoMatrixElement)
			matrixKind = 2;
		if (e instanceof TransformElement)
			matrixKind = 1;
	}

	// conic through x0, x1, x2 and the fixed points a and b
	public void buildConic(Vec x0, Vec x1, Vec x2, Matrix result) {
		// a and b are reset from constants on every call, so every conic built here passes through
		// the same two fixed vectors.
		a.set(0,1, 1,0, 0,0);
		b.set(0,-1, 1,0, 0,0);

		// Each pair of cross products feeds one outer product: ck2 pairs the line through x1 and
		// x2 with the line through x0 and a, and ck pairs the line through x0 and x1 with the line
		// through x2 and a.
		v.cross(x1,x2);
		b2.cross(x0, a);
		ck2.outer(v,b2);

		w.cross(x0,x1);
		b3.cross(x2,a);
		ck.outer(w,b3);

		mat.assign(b);
		mat.applyMatrix(ck);
		ca.dot(b, mat);
		ca.negate();

		mat2.assign(b);
		mat2.applyMatrix(ck2);
		cb.dot(b, mat2);

		// With ca = −(b·ck·b) and cb = b·ck2·b, the sum ca·ck2 + cb·ck evaluated at b gives
		// −(b·ck·b)(b·ck2·b) + (b·ck2·b)(b·ck·b) = 0, which puts b on the combined conic.
		ck2.scale(ca);
		ck.scale(cb);
		ck2.add(ck);
		// symmetrize produces the symmetric matrix form, and the normalize that follows only
		// rescales it, which leaves the conic unchanged.
		ck2.symmetrize();

		result.assign(ck2);
	   result.normalize();
	}


	public void updateResult() {

		// The output's type is used only when no earlier call has set elementType.
		if (elementType == -1)
			classify (output[0]);

		// For matrixKind 1, points and point-like parts go through m and lines through the line
		// matrix m2.
		if (matrixKind == 1) {
			switch (elementType) {
				case 0:
					((PointElement)output[0]).coords.assign(((PointElement)target).coords).transformBy(m).normalize();
				break;
				case 1:
					((LineElement)output[0]).coords.assign(((LineElement)target).coords).transformBy(m2).normalize();
				break;

				// A conic C becomes adj(m2)·C·m2, with a normalize after each product.
				case 2:
					((Circle)output[0]).transform.assign(m2).adjoint().normalize();
					((Circle)output[0]).transform.multiply(((Circle)target).transform).normalize();
					((Circle)output[0]).transform.multiply(m2).normalize();
				break;



				// The segment's supporting line goes through m2, while begin, end and direction
				// are points and go through m.
				case 4:
					((SegmentElement)output[0]).coords.assign(((SegmentElement)target).coords).transformBy(m2).normalize();
					((SegmentElement)output[0]).begin.assign(((SegmentElement)target).begin).transformBy(m).normalize();
					((SegmentElement)output[0]).end.assign (((SegmentElement)target).end).transformBy(m).normalize();
					((SegmentElement)output[0]).direction.assign
										(((SegmentElement)target).direction).transformBy(m).normalize();
				break;

				// Source vertices are read from input[1]. The loop counts the output's vertices,
				// which createOutput made equal in number to the input's.
				case 3:
					Vector vouts = ((PolygonElement)output[0]).vertices;
					Vector vins = ((PolygonElement)input[1]).vertices;
					int i;
					for (i =0; i < vouts.size(); i++) {
						((PointElement)vouts.elementAt(i)).coords.assign(((PointElement)vins.elementAt(i)).coords).transformBy(m).normalize();
					}
				break;

				// output[0] is used both as a Circle and as an ArrowElement: its conic is
				// conjugated as in case 2, and its three vectors are mapped by m.
				case 5:
					((Circle)output[0]).transform.assign(m2).adjoint();
					((Circle)output[0]).transform.multiply(((Circle)target).transform).multiply(m2).normalize();
					((ArrowElement)output[0]).headVec.assign(((ArrowElement)target).headVec).transformBy(m).normalize();
					((ArrowElement)output[0]).tailVec.assign(((ArrowElement)target).tailVec).transformBy(m).normalize();
					((ArrowElement)output[0]).sideVec.assign(((ArrowElement)target).sideVec).transformBy(m).normalize();
				break;
			}
		}

		if (matrixKind == 2) {
			switch (elementType) {
				case 0:
					((PointElement)output[0]).coords.assign(((TwoMatrixElement)input[0]).transformPoint(((PointElement)target).coords)).normalize();
				break;
				// A line's image is built as a conic: three points picked on the line are mapped,
				// and buildConic passes a conic through their images and a and b. createOutput
				// made output[0] a Circle for this case.
				case 1: {
					qa.pickOnLine(((LineElement)target).coords);
					qb.pickOnLine(((LineElement)target).coords);
					qc.pickOnLine(((LineElement)target).coords);
					qa2.assign(((TwoMatrixElement)input[0]).transformPoint(qa)).normalize();
					qb2.assign(((TwoMatrixElement)input[0]).transformPoint(qb)).normalize();
					qc2.assign(((TwoMatrixElement)input[0]).transformPoint(qc)).normalize();
					buildConic(qa2, qb2, qc2, res);
					((Circle)output[0]).transform.assign(res).normalize();
				} break;
				// Same as case 1, except the three sample points are picked on the target's conic.
				case 2: {
					qa.pickOnConic(((Circle)target).transform);
					qb.pickOnConic(((Circle)target).transform);
					qc.pickOnConic(((Circle)target).transform);
					qa2.assign(((TwoMatrixElement)input[0]).transformPoint(qa)).normalize();
					qb2.assign(((TwoMatrixElement)input[0]).transformPoint(qb)).normalize();
					qc2.assign(((TwoMatrixElement)input[0]).transformPoint(qc)).normalize();
					buildConic(qa2, qb2, qc2, res);
					((Circle)output[0]).transform.assign(res).normalize();
				} break;

				case 3: {
					Vector vouts = ((PolygonElement)output[0]).vertices;
					Vector vins = ((PolygonElement)input[1]).vertices;
					for (int i = 0; i < vouts.size(); i++) {
						((PointElement)vouts.elementAt(i)).coords.assign(((TwoMatrixElement)input[0]).transformPoint(((PointElement)vins.elementAt(i)).coords)).normalize();
					}
				} break;

				// The segment's begin, direction and end map into the arrow's headVec, tailVec and
				// sideVec, and these three images then define its conic.
				case 4: {
					((ArrowElement)output[0]).headVec.assign(((TwoMatrixElement)input[0]).transformPoint(((SegmentElement)target).begin)).normalize();
					((ArrowElement)output[0]).tailVec.assign(((TwoMatrixElement)input[0]).transformPoint(((SegmentElement)target).direction)).normalize();
					((ArrowElement)output[0]).sideVec.assign(((TwoMatrixElement)input[0]).transformPoint(((SegmentElement)target).end)).normalize();

					buildConic(((ArrowElement)output[0]).headVec,
						   ((ArrowElement)output[0]).tailVec,
						   ((ArrowElement)output[0]).sideVec, res);

					((Circle)output[0]).transform.assign(res).normalize();
				} break;

				// Arrow vectors map one to one, and the conic is rebuilt through their images.
				case 5:
					((ArrowElement)output[0]).headVec.assign(((TwoMatrixElement)input[0]).transformPoint(((ArrowElement)target).headVec)).normalize();
					((ArrowElement)output[0]).tailVec.assign(((TwoMatrixElement)input[0]).transformPoint(((ArrowElement)target).tailVec)).normalize();
					((ArrowElement)output[0]).sideVec.assign(((TwoMatrixElement)input[0]).transformPoint(((ArrowElement)target).sideVec)).normalize();

					buildConic(((ArrowElement)output[0]).headVec,
						   ((ArrowElement)output[0]).tailVec,
						   ((ArrowElement)output[0]).sideVec, res);

					((Circle)output[0]).transform.assign(res).normalize();
				break;
			}
		}
	}

	/**
	 * Point and line matrices of a TransformElement source, set by setElements or
	 * setSourceElement; updateResult reads them only under matrixKind 1.
	 */
	Matrix m;
	Matrix m2;
	Matrix tm1;
	Matrix tm2;

	/**
	 * Expects the transformation in input[0] and the target in input[1]. The array is cloned, so
	 * later edits to the caller's array do not reach input.
	 */
	public void setElements(PGElement[] inputs) {
		input = inputs.clone();
		if (matrixKind == -1)
			classify(input[0]);
		// Any exception is printed and swallowed. Fields assigned before the failure keep their
		// new values, and the rest keep their old ones.
		try {
			if (matrixKind == 1) {
				m = ((TransformElement)input[0]).getPointMatrix();
				m2 = ((TransformElement)input[0]).getLineMatrix();
				target = input[1];
			} else if (matrixKind == 2) {
				tm1 = ((TwoMatrixElement)input[0]).getFirstMatrix();
				tm2 = ((TwoMatrixElement)input[0]).getSecondMatrix();
				target = input[1];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs input to already hold two slots. Reclassifying from the new target can change
	 * elementType but never resets it to −1.
	 */
	public void setTargetElement (PGElement e_t) {
		input[1] = e_t;
		target = input[1];
		classify (input[1]);
	}

	/**
	 * Classifies before storing, so the matrices are fetched for the new source's kind.
	 */
	public void setSourceElement (PGElement e_s) {
		classify (e_s);
		input[0] = e_s;
		if (matrixKind == 1) {
			m = ((TransformElement)input[0]).getPointMatrix();
			m2 = ((TransformElement)input[0]).getLineMatrix();
		} else if (matrixKind == 2) {
			tm1 = ((TwoMatrixElement)input[0]).getFirstMatrix();
			tm2 = ((TwoMatrixElement)input[0]).getSecondMatrix();
		}
	}


	public PGElement[] createOutput() {

		// Both codes are filled in here only if still −1: the shape from input[1] and the kind
		// from input[0].
		if (elementType == -1)
			classify (input[1]);
		if (matrixKind == -1)
			classify (input[0]);

		// The style of the transformation's own algorithm decides the euclideanModel flag of conic
		// outputs under matrixKind 2.
		GeometryModel gm = input[0].algorithm.getStyle();

		switch (elementType) {
			case 0:
				output = new PGElement[] { new PointElement () };
			break;
			// Under matrixKind 2 a line's image is a conic, so a Circle is created instead of a
			// LineElement.
			case 1:
				if (matrixKind == 1)
					output = new PGElement[] { new LineElement () };

				if (matrixKind == 2) {
					output = new PGElement[] { new Circle() };
					((Circle)output[0]).euclideanModel = gm.isHyperbolicLike();
				}
			break;
			// Fresh vectors are assigned, so the output does not share its begin, end, head, tail
			// or side objects with the target.
			case 4:
				if (matrixKind == 1) {
					output = new PGElement[] { new SegmentElement () };
					((SegmentElement)output[0]).begin = new Vec();
					((SegmentElement)output[0]).end = new Vec();
				}
				if (matrixKind == 2) {
					output = new PGElement[] { new ArrowElement() };
					((ArrowElement)output[0]).euclideanModel = true;
					((ArrowElement)output[0]).headVec = new Vec();
					((ArrowElement)output[0]).tailVec = new Vec();
					((ArrowElement)output[0]).sideVec = new Vec();
				}
			break;
			case 2:
				output = new PGElement [] { new Circle () };
				if (matrixKind == 2)
					((Circle)output[0]).euclideanModel = gm.isHyperbolicLike();
				// Each model flag is set only when both the target circle and the transformation
				// carry it. For example, a euclidean circle under a non-euclidean TransformElement
				// gets no euclideanModel flag.
				if (matrixKind == 1) {
					if (((Circle)input[1]).euclideanModel
							&& ((TransformElement)input[0]).euclidean)
						((Circle)output[0]).euclideanModel = true;

					if (((Circle)input[1]).hyperbolicModel
							&& ((TransformElement)input[0]).hyperbolic)
						((Circle)output[0]).hyperbolicModel = true;

					if (((Circle)input[1]).ellipticModel
							&& ((TransformElement)input[0]).elliptic)
						((Circle)output[0]).ellipticModel = true;
				}
			break;

			case 5:
				if (matrixKind == 1) {
					output = new PGElement[] { new ArrowElement () };
					((ArrowElement)output[0]).headVec = new Vec();
					((ArrowElement)output[0]).tailVec = new Vec();
					((ArrowElement)output[0]).sideVec = new Vec();
					// Same flag rule as case 2, read through AbstractTransform and written through
					// a Circle cast of the arrow output.
					if (((Circle)input[1]).euclideanModel
							&& ((AbstractTransform)input[0]).euclidean)
						((Circle)output[0]).euclideanModel = true;
					if (((Circle)input[1]).hyperbolicModel
							&& ((AbstractTransform)input[0]).hyperbolic)
						((Circle)output[0]).hyperbolicModel = true;
					if (((Circle)input[1]).ellipticModel
							&& ((AbstractTransform)input[0]).elliptic)
						((Circle)output[0]).ellipticModel = true;
				}
				if (matrixKind == 2) {
					output = new PGElement[] { new ArrowElement() };
					((ArrowElement)output[0]).headVec = new Vec();
					((ArrowElement)output[0]).tailVec = new Vec();
					((ArrowElement)output[0]).sideVec = new Vec();
					if (((Circle)input[1]).euclideanModel)
						((Circle)output[0]).euclideanModel = true;
				}
			break;

			// One empty PointElement is added per input vertex, so updateResult can walk both
			// vertex lists in step.
			case 3:
				output = new PGElement[] { new PolygonElement() };
				Vector outs = ((PolygonElement)output[0]).vertices;
				Vector	ins = ((PolygonElement)input[1]).vertices;

				int i;
				for (i = 0; i < ins.size(); i++)
					outs.addElement(new PointElement());
			break;
		}
		output[0].algorithm = this;
		return output;
	}

	/**
	 * On top of what the superclass adds, registers the sub-vectors that updateResult writes: each
	 * polygon vertex, a segment's begin, end and direction, or an arrow's head, tail and side
	 * vectors.
	 */
	public void addToGraph (TypedElement tg, Painter painter) {
		super.addToGraph(tg, painter);
		int i;
		switch (elementType) {
			case 3:
				Vector outs = ((PolygonElement)output[0]).vertices;
				for (i = 0; i < outs.size(); i++) {
					tg.add(((PointElement)outs.elementAt(i)).coords);
					painter.add(((PointElement)outs.elementAt(i)).coords);
				}
			break;
			case 4:
				// Every inner branch returns, so case 4 never falls through into case 5.
				switch (matrixKind) {
				case 1:
					tg.add(((SegmentElement)output[0]).begin);
					tg.add(((SegmentElement)output[0]).end);
					tg.add(((SegmentElement)output[0]).direction);
					painter.add(((SegmentElement)output[0]).begin);
					painter.add(((SegmentElement)output[0]).end);
					painter.add(((SegmentElement)output[0]).direction);
				return;
				case 2:
					tg.add(((ArrowElement)output[0]).headVec);
					tg.add(((ArrowElement)output[0]).tailVec);
					tg.add(((ArrowElement)output[0]).sideVec);
					painter.add(((ArrowElement)output[0]).headVec);
					painter.add(((ArrowElement)output[0]).tailVec);
					painter.add(((ArrowElement)output[0]).sideVec);
				return;
				default:
				return;
				}
			case 5:
				tg.add(((ArrowElement)output[0]).headVec);
				tg.add(((ArrowElement)output[0]).tailVec);
				tg.add(((ArrowElement)output[0]).sideVec);
				painter.add(((ArrowElement)output[0]).headVec);
				painter.add(((ArrowElement)output[0]).tailVec);
				painter.add(((ArrowElement)output[0]).sideVec);
			break;
		}
	}

	/**
	 * Mirrors addToGraph and removes the same vectors for the same type codes.
	 */
	public void removeFromGraph (TypedElement tg, Painter painter) {
		super.removeFromGraph(tg,painter);
		int i;
		switch (elementType) {
			case 3:
				Vector outs = ((PolygonElement)output[0]).vertices;
				for (i = 0; i < outs.size(); i++) {
					tg.remove(((PointElement)outs.elementAt(i)).coords);
					painter.remove(((PointElement)outs.elementAt(i)).coords);
				}
			break;
			case 4:
				switch (matrixKind) {
				case 1:
					tg.remove(((SegmentElement)output[0]).begin);
					tg.remove(((SegmentElement)output[0]).end);
					tg.remove(((SegmentElement)output[0]).direction);
					painter.remove(((SegmentElement)output[0]).begin);
					painter.remove(((SegmentElement)output[0]).end);
					painter.remove(((SegmentElement)output[0]).direction);
				return;
				case 2:
					tg.remove(((ArrowElement)output[0]).headVec);
					tg.remove(((ArrowElement)output[0]).tailVec);
					tg.remove(((ArrowElement)output[0]).sideVec);
					painter.remove(((ArrowElement)output[0]).headVec);
					painter.remove(((ArrowElement)output[0]).tailVec);
					painter.remove(((ArrowElement)output[0]).sideVec);
				return;
				default:
				return;
				}
			case 5:
				tg.remove(((ArrowElement)output[0]).headVec);
				tg.remove(((ArrowElement)output[0]).tailVec);
				tg.remove(((ArrowElement)output[0]).sideVec);
				painter.remove(((ArrowElement)output[0]).headVec);
				painter.remove(((ArrowElement)output[0]).tailVec);
				painter.remove(((ArrowElement)output[0]).sideVec);
			break;
		}
	}

	/**
	 * Turns the selection into a code: free counts points, segments and lines, and geos counts
	 * geometric elements. Example: one point plus one geometric element gives free 1 and geos 1,
	 * which matches none of the tests and returns 0.
	 */
	public int getPointCount(ElementList sel) {
		int free = sel.countPoints() + sel.countSegments() + sel.countLines();
		int geos = sel.countGeometric();
		if (free == 0 && geos == 0)
			return 0;
		if (free == 1 && geos == 0)
			return 1;
		if (free == 0 && geos == 1)
			return 2;
		if (free > 1)
			return 3;
		if (geos > 1)
			return 4;
	return 0;
	}



	/**
	 * Relies on the elementType that acceptsSelection set. The transformation always goes first,
	 * and the target, fetched by the getter matching its type, goes second.
	 */
	public void setFromSelection(ElementList sel) {
			switch (elementType) {
				case 0:
					setElements(new PGElement[]{
						sel.getGeometricElement(0),
						sel.getPoint(0)
					});
				break;
				case 1:
					setElements(new PGElement[]{
						sel.getGeometricElement(0),
						sel.getLine(0)
					});
				break;
				// Type 2 and type 5 targets come from the segment list, and type 1 and type 4
				// targets from the line list, matching the counts that acceptsSelection tested.
				case 2:
					setElements(new PGElement[]{
						sel.getGeometricElement(0),
						sel.getSegment(0)
					});
				break;
				case 3:
					setElements(new PGElement[]{
						sel.getGeometricElement(0),
						sel.getLocus(0)
					});
				break;
				case 4:
					setElements(new PGElement[]{
						sel.getGeometricElement(0),
						sel.getLine(0)
					});
				break;
				case 5:
					setElements(new PGElement[]{
						sel.getGeometricElement(0),
						sel.getSegment(0)
					});
				break;
			}
	}

	/**
	 * Accepts only a selection with exactly one geometric element. The first of the point, line,
	 * segment and locus counts that equals one decides elementType.
	 */
	public boolean acceptsSelection(ElementList sel) {
		if (sel.countGeometric() == 1) {
			if (sel.countPoints() == 1) { elementType = 0; return true;}
			// A line entry that is a SegmentElement gives 4, and any other line gives 1.
			if (sel.countLines() == 1) {
				if (sel.getLine(0) instanceof SegmentElement) {
					elementType = 4;
				} else {
					elementType = 1;
				}
				return true;
			}
			// Segment entries split the same way: an ArrowElement gives 5, and anything else is
			// taken as a circle, 2.
			if (sel.countSegments() == 1) {
				if (sel.getSegment(0) instanceof ArrowElement) {
					elementType = 5;
					return true;
				} else {
					elementType = 2;
					return true;
				}
			}
			if (sel.countLoci() == 1) {
				elementType = 3;
				return true;
			}
		}
		return false;
	}
}
