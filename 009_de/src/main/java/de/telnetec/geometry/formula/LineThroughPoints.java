/*
 * Builds a line from two homogeneous vectors after giving them point and line roles by their
 * flags. Flags 1 takes the point role and flags 2 the line role, and flags 0 takes whichever role
 * is left; when both are 0, the first is the point. The result is the line crossed with (0,0,1)
 * and projected onto the point, returned as a matrix of type 2.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;

public class LineThroughPoints extends OperatorBase {

	/**
	 * The fixed z axis used as the second factor of the cross product.
	 */
	private static final Vec zNormal = new Vec(0, 0, 1);
	Vec result = new Vec();

	public LineThroughPoints(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public Value execute() {

		ComplexMatrix matrix1 = (ComplexMatrix) evaluateOperand(args[0]);
		ComplexMatrix matrix2 = (ComplexMatrix) evaluateOperand(args[1]);

		if (matrix1.isUndefined() || matrix2.isUndefined()) {
			reportError();
			return EmptyNode.INSTANCE;
		}

		int matrix1Flags = matrix1.flags;
		int matrix2Flags = matrix2.flags;

		Vec point = null;
		Vec line = null;

		if (matrix1Flags == 1 && matrix2Flags == 2) {
			point = matrix1.toVec3();
			line = matrix2.toVec3();
		}
		if (matrix1Flags == 2 && matrix2Flags == 1) {
			point = matrix2.toVec3();
			line = matrix1.toVec3();
		}

		if (matrix1Flags == 1 && matrix2Flags == 0) {
			point = matrix1.toVec3();
			line = matrix2.toVec3();
		}
		if (matrix1Flags == 2 && matrix2Flags == 0) {
			point = matrix2.toVec3();
			line = matrix1.toVec3();
		}

		if (matrix1Flags == 0 && matrix2Flags == 2) {
			point = matrix1.toVec3();
			line = matrix2.toVec3();
		}
		if (matrix1Flags == 0 && matrix2Flags == 1) {
			point = matrix2.toVec3();
			line = matrix1.toVec3();
		}

		if (matrix1Flags == 0 && matrix2Flags == 0) {
			point = matrix1.toVec3();
			line = matrix2.toVec3();
		}

		// Combinations not covered above, such as two 1s or two 2s, leave a role empty and give
		// the empty node.
		if (point == null || line == null) {
			return EmptyNode.INSTANCE;
		}

		// The result's flags merge both inputs' flags by bitwise OR.
		result.cross(line, zNormal).projectOnto(point).setFlags(point.flags | line.flags);
		result.type = 2;
		return result.toComplexMatrix();
	}

}
