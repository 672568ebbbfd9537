/*
 * Min for the OpListOpFunVar variant: the pairwise step is MyMath.min(erg, val), and the operator
 * always reports prefix form because setInfix does nothing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MyMath;
import de.telnetec.math.TypedObject;

public class OpMinFunVar extends OpListOpFunVar {
	
	public OpMinFunVar(CindyScriptCompiler dispatcher) {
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
