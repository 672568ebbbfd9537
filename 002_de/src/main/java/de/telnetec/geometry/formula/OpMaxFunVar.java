/*
 * Variant of the max operator built on OpListOpFunVar: each pairwise step returns MyMath.max of
 * both values, and it is never infix.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MyMath;
import de.telnetec.math.TypedObject;

public class OpMaxFunVar extends OpListOpFunVar  {

	public OpMaxFunVar(CindyScriptCompiler dispatcher) {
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
