package de.telnetec.geometry.formula;

import de.telnetec.geometry.formula.quickhull3d.QuickHull3D;
import de.telnetec.geometry.formula.quickhull3d.Triangle3D;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;
import de.telnetec.math.Vec;

/**
 * Computes the convex hull of a list of 3D points using the QuickHull 3D algorithm.
 * Returns two values: A list of the hull points and a list of faces, where each
 * face is a list of the indices of its points (starting at 1).
 *
 */
@CindyScriptFunction(name = "convexhull3d", arity = 1)
public class ConvexHull3D extends AbstractCindyFunction {

	public ConvexHull3D(CindyScriptCompiler c) {
		super(c);
	}

	@Override
	public MathValue evaluate() {
		if (args[0].isUndefined())
			return UndefinedValue.INSTANCE;

		context.getGeometry().io = true;

		MathValue v4 = args[0].evaluate().toList();

		// The casts below depend on this check: the value must be a matrix whose first row has
		// three entries.
		if (v4.getType() == 14 && ((ListValue) v4).isMatrix()
				&& ((ListValue) ((ListValue) v4).get(0)).size() == 3) {

			// The output value
			ListValue ret = new ListValue();
			ListValue outPoints = new ListValue();
			ListValue outTris = new ListValue();
			ListValue coords = (ListValue) v4;

			// Convert the input list into points
			Triangle3D[] trs = new Triangle3D[coords.size()];
			
			for (int i = 0; i < coords.size(); i++) {
				ListValue p3 = (ListValue) coords.get(i);
				trs[i] = new Triangle3D(((Complex) p3.get(0)).real, ((Complex) p3.get(1)).real,
						((Complex) p3.get(2)).real);
			}
			
			// Run the QuickHull algorithm
			QuickHull3D qh = new QuickHull3D();
			qh.build(trs);

			// And extract the points
			Triangle3D[] p = qh.getVertices();
			for (int i = 0; i < p.length; i++) {
				Triangle3D pt = p[i];
				outPoints.add(new Vec(pt.x, pt.y, pt.z).toList());
			}

			// and the faces
			int[][] trisVertices = qh.getFaces();
			for (int i = 0; i < trisVertices.length; i++) {
				ListValue currentTriangle = new ListValue();
				for (int j = 0; j < trisVertices[i].length; j++) {
					// Indices are shifted by 1 so that faces index the returned point list
					// starting at 1.
					currentTriangle.add(new Complex(trisVertices[i][j] + 1));
				}
				outTris.add(currentTriangle);
			}

			ret.add(outPoints);
			ret.add(outTris);
			return ret;

		}
		typeError();
		return UndefinedValue.INSTANCE;
	}

}
