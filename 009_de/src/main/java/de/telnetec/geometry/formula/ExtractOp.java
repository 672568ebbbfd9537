/*
 * Converts the first argument to a list and, if that list has type code 14, returns its
 * eigenvectors as a ComplexMatrix. Any other result reports an error, and an empty argument
 * returns empty without an error.
 */
package de.telnetec.geometry.formula;

public class ExtractOp extends OperatorBase {
	
	public ExtractOp(CindyScriptCompiler c) { 			super(c); }
	
	public de.telnetec.math.Value evaluate() {
	    if (args[0].isEmpty())
			return de.telnetec.math.EmptyNode.INSTANCE;

	    de.telnetec.math.MathValue list = args[0].evaluate().asList();
	    if (list.typeCode() != 14) {
			reportError();
			return de.telnetec.math.EmptyNode.INSTANCE;
	    }

	    return ((ComplexMatrix) list).getEigenvectors();
	}

}
