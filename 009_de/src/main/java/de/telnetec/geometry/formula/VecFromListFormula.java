/*
 * Turns a three-element matrix value into a Vec and then back into a script value in list form.
 * Any other input reports an error and gives the empty value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Vec;

public class VecFromListFormula extends OperatorBase {
	public VecFromListFormula(CindyScriptCompiler sc) {
		super(sc);
	}

	/* (non-Javadoc)
	 * @see de.telnetec.geometry.formula.OperatorBase#execute()
	 */
	public de.telnetec.math.Value execute() {
		de.telnetec.math.Arithmetic reduction6;
		de.telnetec.math.Arithmetic input=evaluate(args[0]);

		Vec vec=new Vec();
		if (input.getType()!=14 ||
				!((ComplexMatrix)input).isTriple()) {
			reportError();
			return de.telnetec.math.EmptyNode.INSTANCE;
		} else {

			// toVec3 yields the three entries that MathUtil.toValue converts, and asList then
			// returns the list form.
			vec.assign(((ComplexMatrix)input).toVec3());
			reduction6=de.telnetec.math.MathUtil.toValue(vec);
		}

		return reduction6.asList();
	}

}
