/*
 * Evaluates up to two optional arguments in order and returns the value of the last one present,
 * much like a sequence; with both null it returns blank. argsToString() and toExpression() print
 * only the arguments that are present. Two arguments are joined as (a,b), or with the operator's
 * label between them when expanded.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public final class TupleOfTwo extends FormulaOperator {

    public TupleOfTwo(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull() && args[1].isNull()) {
            return BlankFormula.INSTANCE;
        } else if (!args[0].isNull() && args[1].isNull()) {
            // Only the first argument is present, so its value is the result.
            return args[0].evaluate();
        } else if (!args[0].isNull() && !args[1].isNull()) {
            // Both are present: the first is run only for its effects, and the second's value is
            // returned below.
            args[0].evaluate();
        }
        if (!args[1].isNull()) {
            return args[1].evaluate();
        }
        return BlankFormula.INSTANCE;
    }

    @Override
    public final String argsToString() {
        if (args[0].isNull() && args[1].isNull()) {
            return "";
        } else if (args[0].isNull()) {
            return args[1].toExpression();
        } else if (args[1].isNull()) {
            return args[0].toExpression();
        } else {
            // Both present: for arguments a and b this gives (a,b).
            return new StringBuilder(256)
                .append('(')
                .append(args[0].toExpression())
                .append(',')
                .append(args[1].toExpression())
                .append(')')
                .toString();
        }
    }

    @Override
    public final String toExpression() {
        if (expanded) {
            if (args[0].isNull() && args[1].isNull()) {
                return "";
            } else if (args[0].isNull()) {
                return args[1].toExpression();
            } else if (args[1].isNull()) {
                return args[0].toExpression();
            } else {
                // With label L and arguments a and b, the expanded form is aLb, while the
                // unexpanded form below is L(a,b).
                return args[0].toExpression() + getLabel()
                    + args[1].toExpression();
            }
        }
        return getLabel() + argsToString();
    }
}
