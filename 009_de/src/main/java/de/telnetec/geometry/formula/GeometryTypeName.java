/*
 * Sorts a value into a type name by its list shape and flags field. Non-list values keep the
 * default.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.EmptyNode;
import de.telnetec.math.Term;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;

/**
 * Returns the geometry type of its argument as a string: POINT, LINE or NONE.
 */
public class GeometryTypeName extends OperatorBase {

	Vec scratch = new Vec();

	public GeometryTypeName(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public Value execute() {
		Term t;
		if (args[0].isUndefined())
			return EmptyNode.INSTANCE;
		t = evaluate(args[0]);
		// NONE is set up front, so it is also the answer for anything that is not a list.
		StringValue sv = newString();
		sv.text4 = "NONE";
		
		if (t.typeCode() == 14) {
			ComplexMatrix list = (ComplexMatrix) t;
			
			// Any pair counts as a point. A triple is a point only with flags 1 and a line only
			// with flags 2, and any other triple stays NONE.
			if (list.isPair() || (list.flags == 1 && list.isTriple())) {
				sv.text4 = "POINT";
			}
			
			if (list.flags == 2 && list.isTriple()) {
				sv.text4 = "LINE";
			}
			return sv;
		} else
			return sv;
	}

}
