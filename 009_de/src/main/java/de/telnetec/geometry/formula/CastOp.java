/*
 * Evaluates the single argument and returns MatrixAlgorithm.apply of it when it is a MathValue;
 * any other value reports an error and returns empty.
 */
package de.telnetec.geometry.formula;

public class CastOp extends OperatorBase {

	public CastOp(CindyScriptCompiler c) { 			super(c);
}

	public de.telnetec.math.Value execute() {
	de.telnetec.math.Value values1 = evaluateArg(args[0]);

    if (values1 instanceof de.telnetec.math.MathValue) {
    	return (de.telnetec.math.Value)
    		de.telnetec.math.MatrixAlgorithm.apply(values1);
        }
        
	reportError();
	return de.telnetec.math.EmptyNode.INSTANCE;
	}

}
