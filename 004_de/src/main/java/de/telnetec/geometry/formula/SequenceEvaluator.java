package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

/**
 * Returns the value of the last argument if it is a variable. This operator
 * also pops() all variable arguments to reduce side effects.
 * 
 */
public class SequenceEvaluator extends FormulaOperator {

	/**
	 * Creates new SequenceEvaluator
	 * 
	 * @param comp
	 *            calling compiler
	 */
	public SequenceEvaluator(final CindyScriptCompiler comp) {
		super(comp);
	}

	/** {@inheritDoc} */
	@Override
	public final Expression evaluate() {
		Expression last = BlankFormula.INSTANCE;
		// Only a Variable in last position gives a value; otherwise the result is blank. It is
		// read before the pops below.
		FormulaNode fn = args[args.length - 1];
		if (fn instanceof Variable) {
			last = fn.evaluate();
		}
		
		// Every count() 8 argument is popped, the last one included.
		for (int i = 0; i < args.length; ++i) {
			fn = args[i];
			if (fn.count() == 8)
				((Variable)fn).pop();
		}
		return last;

	}
	
	/** {@inheritDoc} */
	@Override
	public final String toExpression() {
		return ".....";
	}
}
