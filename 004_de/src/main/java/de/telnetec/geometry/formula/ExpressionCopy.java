/*
 * Captures an unevaluated formula as a UserFunction together with a snapshot of the variables it
 * refers to. The copy later sees the values that were current when it was made.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

import java.util.ArrayList;
import java.util.Iterator;

public class ExpressionCopy extends FormulaOperator {

    private Expression expression;

    public ExpressionCopy(CindyScriptCompiler context) {
        super(context);
    }


    @Override
    public final Expression evaluate() {
        if (args[0].isNull()) return BlankFormula.INSTANCE;
        expression = args[0];
        UserFunction func = new UserFunction(context);
        func.orUndefined((FormulaNode) expression);
        ArrayList vars = new ArrayList();
        ((FormulaNode) expression).expandArgsInto(vars, null);
        Iterator i = vars.iterator();
        while (i.hasNext()) {
            Variable var = (Variable) i.next();
            func.addAssignment(var, var.evaluate());
        }
        return func;
    }

    @Override
    public final String toExpression() {
        return ".....";
    }
}
