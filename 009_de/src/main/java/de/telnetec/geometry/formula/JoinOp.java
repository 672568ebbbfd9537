/*
 * Orders two flagged ComplexMatrix values into a fixed pair, maps the second through the euclidean
 * inverse matrix, crosses the result with the first, and returns that vector as a matrix of type
 * 2.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Vec;

public class JoinOp extends OperatorBase {

	private Vec accumulator = new Vec();



	public JoinOp(CindyScriptCompiler c) { 			
		super(c);
	}



	
	public de.telnetec.math.Value evaluate() {
	if (args[0].isEmpty() || args[1].isEmpty())
				return de.telnetec.math.EmptyNode.INSTANCE;		

	de.telnetec.math.Value res = evaluateArg(args[0]);
		if (res.isEmpty() || !(res instanceof ComplexMatrix)) return de.telnetec.math.EmptyNode.INSTANCE;
		ComplexMatrix d1 = (ComplexMatrix) res;
	de.telnetec.math.Value res1 = evaluateArg(args[1]);
		if (res1.isEmpty()) return de.telnetec.math.EmptyNode.INSTANCE;
		ComplexMatrix d2 = (ComplexMatrix) res1;    
        
		// Empty matrices report an error, whereas empty arguments or results return empty without
		// one.
		if (d1.isEmpty() || d2.isEmpty()) {
        	reportError();
        	return de.telnetec.math.EmptyNode.INSTANCE;
        }
			
		// Seven flag pairs are accepted. The swaps put a flag-1 operand in d1a and a flag-2
		// operand in d2a, with flag 0 filling the other slot; for example, flags (2,0) swap so the
		// flag-0 value comes first. Pairs such as (1,1) or (2,2), or any other flag, leave d1a
		// null and return empty.
		int te1 = d1.flags;
		int te2 = d2.flags;

		Vec d1a = null;
		Vec d2a = null;

		if (te1 == 1 && te2 == 2) {
			d1a = d1.toVec3();
			d2a = d2.toVec3();
		}
		if (te1 == 2 && te2 == 1) {
			d1a = d2.toVec3();
			d2a = d1.toVec3();
		}
		if (te1 == 1 && te2 == 0) {
			d1a = d1.toVec3();
			d2a = d2.toVec3();
		}
		if (te1 == 2 && te2 == 0) {
			d1a = d2.toVec3();
			d2a = d1.toVec3();
		}
		if (te1 == 0 && te2 == 2) {
			d1a = d1.toVec3();
			d2a = d2.toVec3();
		}
		if (te1 == 0 && te2 == 1) {
			d1a = d2.toVec3();
			d2a = d1.toVec3();
		}
		if (te1 == 0 && te2 == 0) {
			d1a = d1.toVec3();
			d2a = d2.toVec3();
		}

		if (d1a == null || d2a == null)			
			return de.telnetec.math.EmptyNode.INSTANCE;

		// The accumulator is reused on every call. Its flags become the OR of both inputs' flags,
		// and its type is set to 2 before conversion.
		accumulator.setProduct(de.telnetec.geometry.GeometryModel.euclidean.inverseMatrix, d2a)
					.cross(d1a).setFlags(d1a.flags | d2a.flags);
		accumulator.type = 2;
		return accumulator.toMatrix();
	}

}
