package de.telnetec.geometry.formula;

import de.telnetec.geometry.GeometryContext;
import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;

/**
 * This class represents the message function, which shows the value of its
 * argument as a message
 */
@CindyScriptFunction(name = "message", arity = 1)
public class MessageFunction extends OperatorFormula {
    public MessageFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    /**
     * Shows the argument formatted with the default geometry context. If any argument is
     * undefined, nothing is shown, and the result is always undefined.
     */
    @Override
    public final MathValue getResult() {
        if (hasUndefinedArgument()) {
            return UndefinedValue.INSTANCE;
        }
        MathValue msg = args[0].getResult();
        compiler.getApplication().showMessage(
                msg.format(GeometryContext.DEFAULT));
        return UndefinedValue.INSTANCE;
    }
}
