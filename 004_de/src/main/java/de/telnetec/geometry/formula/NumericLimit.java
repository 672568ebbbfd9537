/*
 * Estimates the derivative of the first argument, an expression in #, at the point given by the
 * second argument, using the central difference (f(x+eps) - f(x-eps)) / (2 eps). # is pushed
 * before sampling and popped on every return after that.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

/**
 * Numeric derivative operator, using the central difference quotient.
 * 
 */
public class NumericLimit extends FormulaOperator {
	/** Complex: temporary storage objects */
	private Complex difference = new Complex();
	/**
	 * Holds f(x - eps) while the second sample is computed.
	 */
	private Complex result3;
	/** Complex: epsilon step, 0.0001 unless set by the eps option */
	private Complex epsilon;	
	/** FormulaNode: the bound variable and the incoming nodes */
	private FormulaNode ownerNode;
	/**
	 * Expression sampled with # set to each shifted point; rightArg gives that point.
	 */
	private FormulaNode leftArg;
	private FormulaNode rightArg;

	/**
	 * Creates new NumericLimit operator
	 * 
	 * @param comp
	 *            calling compiler
	 */
	public NumericLimit(final CindyScriptCompiler comp) {
		super(comp);
		result3 = new Complex();
		epsilon = new Complex(0.0001);
	}

	/** {@inheritDoc} */
	@Override
	public final Expression evaluate() {
		Expression blank = BlankFormula.INSTANCE;
		if (args[0].isNull() || args[1].isNull())
			return blank;
			
		leftArg = args[0];
		rightArg = args[1];
		ownerNode = context.getPorts().builtins.hashVar;
			
		// Reset on each call so an eps option does not carry over to the next call.
		epsilon.setReal(.0001);
		
		for (int i = 0; i < getArgList().size(); i++) {
			FormulaElement fe = (FormulaElement) getArgList().get(i);
			String key = fe.key;
			
			Expression r = fe.args[0].evaluate();
			if ("EPS".equals(key) && r.count() == 2) {
				epsilon.copyFrom((Complex) r);
			}			
			if ("eps".equals(key) && r.count() == 2) {
				epsilon.copyFrom((Complex) r);
			}
		}
		
		Expression right, left;
		Complex result = asComplex();

		((Variable) ownerNode).push();
		Expression r = rightArg.evaluate();
		// A point is used only if its result reports count 2, and it is re-evaluated before each
		// shift.
		if (r.isNull() || r.count() != 2) {
			((Variable) ownerNode).pop();
			return blank;
		}
		difference.copyFrom((Complex) rightArg.evaluate());
		difference.subtract(epsilon);
		((Variable) ownerNode).assign(difference);
		if ((left = leftArg.evaluate()).count() != 2) {		
			((Variable) ownerNode).pop();
			return blank;
		}
		result3.copyFrom((Complex) left);
		difference.copyFrom((Complex) rightArg.evaluate());
		difference.add(epsilon);
		((Variable) ownerNode).assign(difference);
		if ((right = leftArg.evaluate()).count() != 2) {
			((Variable) ownerNode).pop();
			return blank;
		}
		result.copyFrom((Complex) right);
		result.subtract(result3);
		result.divide(epsilon); //divide by epsilon
		// For f(#) = #^2 at 3 with eps 0.0001: (9.00060001 - 8.99940001) / 0.0001 = 12, halved to
		// 6.
		result.scale(0.5);		//this is (f(x+eps)-f(x-eps))/(2*eps)		
		// This is the same variable pushed through ownerNode.
		context.getPorts().builtins.hashVar.pop();

		return result;
	}

}
