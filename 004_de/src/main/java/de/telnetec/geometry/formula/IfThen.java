package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec2;

/**
 * If - then.
 * Args arrive unevaluated, second arg is only evaluated
 * if the first evaluates to true
 */
public class IfThen extends FormulaOperator {

	private Vec2 vec = new Vec2();

	public IfThen(CindyScriptCompiler context) {
		super(context);
	}

	@Override
	public final Expression evaluate() {
		// An aborted run gives blank without evaluating either argument.
		if(isAborted()) {
        	return BlankFormula.INSTANCE;
        }
		Expression value = args[0].evaluate();
        // Count 1 is the boolean case. False gives blank, and other values store a result and
        // never evaluate args[1].
        if(value.count() == 1) {
        	boolean res = ((BoolValue)value).booleanValue();
        	if (res) {
        		return args[1].evaluate();
        	} else {
        		return BlankFormula.INSTANCE;
        	}
        }
		storeResult();
		return BlankFormula.INSTANCE;
	}
}
