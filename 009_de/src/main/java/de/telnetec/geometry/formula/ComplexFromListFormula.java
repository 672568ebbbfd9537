/*
 * Computes a magnitude from a list argument. With one entry, it returns a number's modulus or the
 * square root of a list's sumRealParts. With two list entries, it takes the same root over their
 * elementwise difference. Every other shape returns the empty node.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.MathObject;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.ArrayList;

public class ComplexFromListFormula extends OperatorBase {

	Vec2 p = new Vec2();
	Vec v = new Vec();


	public ComplexFromListFormula(CindyScriptCompiler c) {
		super(c);
	}

	public Value execute() {
	
		MathObject e0 = evaluateArg(args[0]);
		
		if (e0.typeCode() == 14) {
			ArrayList c = ((ComplexMatrix)e0);
			if (c.size() == 1) {
				
				// Construction elements are unwrapped to their evaluated values before the type
				// check.
				MathObject val = resolvePointValue((Value) c.get(0));
				
				// For a number, the result is the square root of absSquared; for example, 3+4i
				// gives absSquared 25 and result 5.
				if (val.typeCode() == 2) {
					Complex cc = newComplex();
					cc.set(((Complex)val).absSquared());
					cc.sqrt();
					return cc;
					
				}
				if (val.typeCode() == 14) {
					Complex cc = newComplex();
					cc.set(((ComplexMatrix)val).sumRealParts());
					cc.sqrt();
					return cc;
					
				}
				
				
			}
			if (c.size() == 2) {
				
				MathObject val1 = resolvePointValue((Value) c.get(0));
				MathObject val2 = resolvePointValue((Value) c.get(1));
				
				
				// Both entries must be lists; a number here falls through to the empty node.
				if (val1.typeCode() == 14 &&
					val2.typeCode() == 14) 
				{
					
					// The distance of the two lists: the magnitude of their elementwise difference.
					MathObject res = ComplexMatrix.elementwiseSubtract((ComplexMatrix)val1, (ComplexMatrix)val2);
					// If elementwiseSubtract yields something other than a list, execution falls
					// through to the empty node.
					if (res.typeCode() == 14) {
						Complex cc = newComplex();
						cc.set(((ComplexMatrix)res).sumRealParts());
						cc.sqrt();
						return cc;
					}
				}
				
				
			}

		}
		
		return EmptyNode.INSTANCE;

	}

}
