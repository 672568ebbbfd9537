/*
 * Registers a drag handler with the drawing sink when the context is enabled; execute returns the
 * empty node either way. On a drag, the handler turns the hit position into two complex numbers
 * and binds them as a list in the variable map. It then evaluates the first argument and converts
 * the result into dragResult. hit evaluates source with the hit coordinates bound and hands back
 * the result when it is a triple.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.ScriptContext;
import de.telnetec.math.Complex;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Location;
import de.telnetec.math.Term;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Caption;

public class InteractiveDrag extends VectorFieldFormula {

	Location tmpVector = new Location();

	Complex startPoint = new Complex();
	Complex endPoint = new Complex();
	ComplexMatrix pointList = new ComplexMatrix();

	public InteractiveDrag(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public Value execute() {

		if (((ScriptContext) compiler).enabled) {
			runDrag();
		}

		return EmptyNode.INSTANCE;
	}

	private void runDrag() {
		prepareDrag();

		// The anonymous handler writes into the shared startPoint, endPoint and pointList fields,
		// so every drag reuses and overwrites them.
		Caption mb = new Caption() {

			public Location drag(Vec hit) {
				hit.normalize();
				startPoint.set(hit.x);
				endPoint.set(-hit.z);
				pointList.clear();
				pointList.add(startPoint);
				pointList.add(endPoint);

				getCurrentTarget().set(startPoint);
				getCurrentSource().set(endPoint);

				VariableMap.forVariables(compiler.variables).put(pointList);
				Term result = args[0].evaluate();
				// A pair result becomes (x, z) of its Vec2, and a complex result becomes (1, real
				// part); anything else gives (0, 0).
				if (result.typeCode() == 14
						&& ((ComplexMatrix) result).isPair()) {
					Vec2 res = ((ComplexMatrix) result).toVec2();
					dragResult.x = res.x;
					dragResult.y = res.z;
					return dragResult;
				}
				if (result.typeCode() == 2) {
					dragResult.x = 1d;
					dragResult.y = ((Complex) result).real;
					return dragResult;
				}
				dragResult.x = 0d;
				dragResult.y = 0d;
				return dragResult;
			}

			public void start() {
			}

			public void end() {
			}

			public ComplexMatrix hit(Vec hit, Location loc) {
				if (!source.isUndefined()) {
					VariableMap.forVariables(compiler.variables).put(ComplexMatrix.ofScalars(hit.x, -hit.z));
					Term result = source.evaluate();
					if (result.typeCode() == 14
							&& ((ComplexMatrix) result).isTriple())
						return (ComplexMatrix) result;
				}
				// Null means no hit, either because source is undefined or because its result is
				// not a triple.
				return null;
			}
		};
		compiler.getSink().addCaption(mb, variables);
	}
}
