/*
 * Min as a list function for OpListOpFun: the pairwise step is MyMath.min(erg, val). isInfix is
 * fixed at false, and setInfix ignores its argument.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MyMath;
import de.telnetec.math.TypedObject;

public class OpMinFun extends OpListOpFun implements TermOperator {

	public OpMinFun(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}
	@Override
	protected TypedObject operation(TypedObject erg, TypedObject val) {
		return MyMath.min(erg,val);
	}
	@Override
	public boolean isInfix() {
		return false;
	}
	@Override
	public void setInfix(boolean infix) {
	}
}
