/*
 * Supplies the pairwise step for OpListOp: MyMath.min of the accumulated value erg and the next
 * value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MyMath;
import de.telnetec.math.TypedObject;

public class OpMin extends OpListOp {

	public OpMin(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}
	@Override
	protected TypedObject operation(TypedObject erg, TypedObject val) {
		return MyMath.min(erg,val);
	}
}
