/*
 * Returns the cross product of the two arguments' three-component vectors as a matrix flagged 2.
 * An empty second argument reports an error. A first argument that is not a ComplexMatrix, or a
 * missing vector on either side, returns empty without an error.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Vec;

public class MeetOp extends OperatorBase {

	Vec accumulator = new Vec();

	
	public MeetOp(CindyScriptCompiler c) {
		super(c);
	}


	 
	public de.telnetec.math.Value evaluate() {
		if (args[0].isEmpty() || args[1].isEmpty())
					return de.telnetec.math.EmptyNode.INSTANCE;	

	    de.telnetec.math.Value a1 = evaluateArg(args[0]);
	    de.telnetec.math.Value a2 = evaluateArg(args[1]);
	    if (a2.isEmpty()) {
	    	reportError();
	    	return de.telnetec.math.EmptyNode.INSTANCE;
	    }
	    
		if (!(a1 instanceof ComplexMatrix))
			return de.telnetec.math.EmptyNode.INSTANCE;
		ComplexMatrix a1a = (ComplexMatrix) a1;

		ComplexMatrix a2a = (ComplexMatrix) a2;

		Vec b1 = a1a.toVec3();
		Vec b2 = a2a.toVec3();

		if (b1 == null || b2 == null)
		return de.telnetec.math.EmptyNode.INSTANCE;

		accumulator.setCross(b1, b2);
		ComplexMatrix result3 = accumulator.toMatrix();
		// The flag is set on the returned matrix, not on the accumulator.
		result3.flags = 2;
            
		return result3;
	}
	
 
}
