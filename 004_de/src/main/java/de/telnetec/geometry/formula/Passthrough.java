package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

/**
 * Only one argument, a variable, whose value is returned without change. The
 * variable is popped afterwards to reduce side-effects.
 * 
 */
public class Passthrough extends FormulaOperator {

	/**
	 * Creates new Passthrough
	 * 
	 * @param comp
	 *            calling compiler
	 */
	public Passthrough(final CindyScriptCompiler comp) {
		super(comp);
	}

	/** {@inheritDoc} */
	@Override
	public final Expression evaluate() {
		Expression blank = BlankFormula.INSTANCE;
		if (args[0].isNull()) {
			return blank;
		}
		// Only a count() 8 argument is cast to Variable. Its value is read before the pop, so the
		// returned value comes from the inner scope.
		if (args[0].count() == 8) {
			Expression arg = args[0].evaluate();
			((Variable)args[0]).pop();
			return arg;
		}
		return blank;

	}
	
	/** {@inheritDoc} */
	@Override
	public final String toExpression() {
		return ".....";
	}
}
