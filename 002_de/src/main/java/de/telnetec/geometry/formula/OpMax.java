/*
 * Maximum over a list through OpListOp's fold, combining math-like values with MyMath.max; boolean
 * and string pairs use the base versions.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MyMath;
import de.telnetec.math.TypedObject;

public class OpMax extends OpListOp {
	public OpMax(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	protected TypedObject operation(TypedObject erg, TypedObject val) {
		return MyMath.max(erg, val);
	}
}
