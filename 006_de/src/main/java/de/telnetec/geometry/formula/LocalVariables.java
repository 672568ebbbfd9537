/*
 * Implements local(...): each argument that is a variable reference gets a new stack level pushed,
 * and the call returns undefined.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;

@CindyScriptFunction(name = "local")
public class LocalVariables extends OperatorFormula {
    public LocalVariables(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue getResult() {
        ScriptValue[] formulas;
        int j = (formulas = args).length;
        for (int i = 0; i < j; i++) {
            ScriptValue val;
            // Type 8 arguments are cast to VariableReference; any other argument is neither pushed
            // nor evaluated.
            if ((val = formulas[i]).getType() == 8) {
                ((VariableReference) val).pushStack();
            }
        }
        return UndefinedValue.INSTANCE;
    }

    @Override
    public final String toScriptString() {
        return ".....";
    }

}
