/*
 * Evaluates its single argument and passes it to MathFunctions.apply when it is Arithmetic. Any
 * other value reports an error and yields the empty value, and an empty argument yields the empty
 * value without being evaluated.
 */
package de.telnetec.geometry.formula;

public class ApplyMathFormula extends OperatorBase {
	public ApplyMathFormula(CindyScriptCompiler sc) {
		super(sc);
	}

	/* (non-Javadoc)
	 * @see de.telnetec.geometry.formula.OperatorBase#execute()
	 */
	public de.telnetec.math.Value execute() {
		de.telnetec.math.Value reduction6;
		if (args[0].isEmpty())
			return de.telnetec.math.EmptyNode.INSTANCE;

		de.telnetec.math.Value input=evaluate(args[0]);

		if (input instanceof de.telnetec.math.Arithmetic) {
			reduction6=(de.telnetec.math.Value)de.telnetec.math.MathFunctions.apply(input);
		}else{
			reportError();
			return de.telnetec.math.EmptyNode.INSTANCE;
		}

		return reduction6;
	}

}
