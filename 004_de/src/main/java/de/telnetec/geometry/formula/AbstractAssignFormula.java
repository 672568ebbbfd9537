package de.telnetec.geometry.formula;

import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

/**
 * Base class for assignments.
 */
public abstract class AbstractAssignFormula extends CompoundFormula {

    protected AbstractAssignFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final Expression evaluate() {

        // assigning to nothing makes no sense,
        // a "false" is returned as null value instead
        BoolValue nullReturn = newBoolValue();
        nullReturn.value = false;
	
        if (args[0].isNull()) {
            return nullReturn;
        }
 
        Expression value;
	
        value = args[0].evaluate();
        // A value that evaluates to null is not assigned and yields false.
        if (value.isNull()) {
            return nullReturn;
        }
	
        applyValue(nullReturn, value);

        return nullReturn;
    }

    /**
    implementation should assign the given value
    @param ret returned value, flag indicating success
    @param value expression representing the value
    */
    abstract void applyValue(BoolValue ret, Expression value);
}
