/*
 * Draws a field through the current port. configure applies named options and begins drawing. A
 * Caption supplies per-point vectors from the geometry model's dragPoint and optional colors from
 * the color formula. finish ends drawing, and execute always returns the empty node.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.EmptyNode;
import de.telnetec.math.Location;
import de.telnetec.math.MathObject;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;
import de.telnetec.ports.Caption;

public class DragFormula extends VectorFieldFormula {

	double radius = 1.0;
	double tolerance = 1.0;
	int steps = 1;
	Location point = new Location();

	public DragFormula(CindyScriptCompiler c) {
		super(c);
	}

	public Value execute() {
		
		configure();
		
		Caption c = new Caption() {

			public Location fieldAt(Vec p) {
				// Divides the homogeneous point by zr to get affine coordinates; for example, (4,
				// 6, 2) gives (2, 3).
				point.x = p.xr / p.zr;
				point.y = p.yr / p.zr;

				compiler.getDispatcher().geometryModel.dragPoint(radius, steps, tolerance, point, result);
				// dragPoint fills the shared result location, its y is negated, and the same
				// object is returned for every point.
				result.y *= -1;
				return result;
			}

			public void start() {}

			public void stop() {}

			public ComplexMatrix colorAt(Vec xy, Location s) {

				if (!colorSource.isUndefined()) {
					// The hash variable is bound to (x, -y) before the color formula runs. Only a
					// three-entry list counts as a color; otherwise null is returned.
					ComplexMatrix c = ComplexMatrix.ofScalars(xy.xr, -xy.yr); 
					hashOf(compiler.variables).assign(c);
				
					MathObject v = colorSource.execute();

					if (v.typeCode() == 14)
						if (((ComplexMatrix) v).isTriple()) {
							return (ComplexMatrix) v;
						}
				}
				return null;
			}

		};

		compiler.currentPort().drawField(c, frame);

		finish();
		

		return EmptyNode.INSTANCE;

	}

}
