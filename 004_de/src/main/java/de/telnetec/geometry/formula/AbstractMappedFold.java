package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import java.util.ArrayList;

/**
 * Like AbstractFold, but applies the second argument to each list element
 * before combining the results.
 */
public abstract class AbstractMappedFold
    extends AbstractFold implements Expandable {

    protected AbstractMappedFold(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    void bindOperands() {
        values = args[0].evaluate().asMatrix();
        // The second argument is mapped over each element through the shared variable.
        argument = args[1];
        this.owner = context.getPorts().namespace.hashVariable;
    }

    @Override
    public Expression evaluate() {
        if (args[0].isNull() || args[1].isNull()) {
            return BlankFormula.INSTANCE;
        }
        Expression left = evaluateArg(args[0]);
        // bindOperands evaluates args[0] again instead of reusing left.
        if (left.count() == 14) {
            // it must be a list of values -> use fold
            bindOperands();
            return super.result();
        }

        // otherwise two numbers are combined directly
        Expression right = evaluateArg(args[1]);
        // Two numbers (count 2) are combined directly, without a fold.
        if (left.count() == 2
                && right.count() == 2) {
            return (Expression) combine(left, right);
        }
        // Otherwise AbstractFold.evaluate rebinds through asMatrix and records values that are not
        // lists.
        return super.evaluate();
    }

    @Override
    public ArrayList expandArgsInto(ArrayList formulas, ArrayList output) {
        super.expandArgsInto(formulas, output);
        // The fold binds the shared per-element variable itself, so it is dropped from the
        // collected list.
        formulas.remove(this.context.getPorts().namespace.hashVariable);
        return formulas;
    }
}
