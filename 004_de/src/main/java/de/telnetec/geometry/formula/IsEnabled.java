/*
 * Returns true only when the first argument evaluates to a WrappedValue with type code 18 and
 * isActive reports true. An undefined argument node gives blank, and every other value gives
 * false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

public class IsEnabled extends CompoundFormula {

    public IsEnabled(CindyScriptCompiler cx) {
        super(cx);
    }

    @Override
    public final Expression evaluate() {
        if(args[0].isUndefined()) {
            return BlankFormula.INSTANCE;
        }
        Expression result = args[0].evaluate();
        WrappedValue wrapped;
        // The instanceof test guards the cast, so a type 18 value of another class gives false
        // rather than a ClassCastException.
        if (result.getType() == 18 && result instanceof WrappedValue && (wrapped=(WrappedValue) result).isActive()) {
            return new BoolValue(true);
        }
        return new BoolValue(false);
    }
}
