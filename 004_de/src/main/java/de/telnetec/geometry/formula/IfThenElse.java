package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec2;

/**
 * If - then - else.
 * Args arrive unevaluated, second arg is only evaluated
 * if the first evaluates to true, third arg is only evaluated
 * if the first evaluates to false
 */
public class IfThenElse extends FormulaOperator {

	private Vec2 vec = new Vec2();

	public IfThenElse(CindyScriptCompiler context) {
		super(context);
	}

	@Override
	public final Expression evaluate() {
		Expression value = args[0].evaluate();
        // Exactly one branch is evaluated for a boolean (count 1). Any other condition evaluates
        // neither branch, stores a result and gives blank.
        if(value.count() == 1) {
        	boolean res = ((BoolValue)value).booleanValue();
        	if (res) {
        		return args[1].evaluate();
        	} else {
        		return args[2].evaluate();
        	}
        }
		storeResult();
		return BlankFormula.INSTANCE;
	}
}
