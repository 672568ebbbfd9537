/*
 * Supplies MyMath.max as the pairwise step of the list operation inherited from OpListOpFun, and
 * reports itself as not infix; setInfix ignores its argument.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MyMath;
import de.telnetec.math.TypedObject;

public class OpMaxFun extends OpListOpFun implements TermOperator {

	
	public OpMaxFun(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	@Override
	protected TypedObject operation(TypedObject erg, TypedObject val) {
		return MyMath.max(erg, val);
	}

	@Override
	public boolean isInfix() {
		return false;
	}

	@Override
	public void setInfix(boolean infix) {	
	}

}
