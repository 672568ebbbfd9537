/*
 * Assignment operator for the script language. evaluate binds the right-hand formula to the left
 * side, and the two argument-scanning methods adjust a free-variable list so that assigned names
 * are not reported as free. A plain Variable target gets a new UserFunction wrapping the
 * right-hand side. A left side whose count is 9 is treated as a FunctionCall: its function takes
 * the call's arguments as parameters and the right side as its body. A null on either side makes
 * all three methods return without change.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class AssignTerm extends FormulaOperator {

    private Expression value;

    public AssignTerm(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull() || args[1].isNull())
            return BlankFormula.INSTANCE;


        // The right-hand side is kept unevaluated, so the target refers to the formula rather than
        // to its current value.
        value = args[1];
        if (args[0] instanceof Variable) {
            UserFunction u = new UserFunction(context);
            u.orUndefined((FormulaNode) value);
            ((Variable) args[0]).assign(u);
        }
        if (args[0].count() == 9 && value instanceof FormulaNode) {
            FunctionCall var = (FunctionCall) args[0];

            // The call's argument list becomes the function's parameter list before the body is
            // attached.
            var.function.replaceArguments((Collection) var.arguments);
            var.function.orUndefined((FormulaNode) value);
        }
        return value;
    }


    @Override
    public final ArrayList expandArgsInto(ArrayList args, ArrayList globals) {
        if (this.args[0].isNull() || this.args[1].isNull())
            return args;

        value = this.args[1];

        // The assigned variable is not a free variable of the assignment, so it is removed from
        // the collected list.
        if (this.args[0] instanceof Variable)
            args.remove(this.args[0]);
        // For a function definition, the body's variables are gathered into a scratch list, the
        // function's own parameters are removed, and the rest are appended without duplicates. For
        // example, f(x) := x + a adds only a.
        if (this.args[0].count() == 9 && value instanceof FormulaNode) {
            ArrayList foo = new ArrayList();
            this.args[1].expandArgsInto(foo, globals);
            FunctionCall var = (FunctionCall) this.args[0];
            foo.removeAll(var.arguments);
            Iterator i = foo.iterator();
            while (i.hasNext()) {
                Variable v = (Variable) i.next();
                if (!args.contains(v))
                    args.add(v);
            }
        }
        return args;
    }

    @Override
    public final ArrayList prepareArgs(ArrayList args) {
        if (this.args[0].isNull() || this.args[1].isNull())
            return args;

        value = this.args[1];

        if (this.args[0] instanceof Variable)
            args.remove(this.args[0]);
        if (this.args[0].count() == 9 && value instanceof FormulaNode) {
            ArrayList foo = new ArrayList();
            // Same filtering as in expandArgsInto, but the body is scanned with prepareArgs and no
            // globals list.
            this.args[1].prepareArgs(foo);
            FunctionCall var = (FunctionCall) this.args[0];
            foo.removeAll(var.arguments);
            Iterator i = foo.iterator();
            while (i.hasNext()) {
                Variable v = (Variable) i.next();
                if (!args.contains(v))
                    args.add(v);
            }
        }
        return args;
    }


    @Override
    public final String toExpression() {
        // Assignments render as a fixed placeholder rather than as their source text.
        return ".....";
    }

}
