/*
 * Evaluates its first argument under temporary variable bindings. Each ArgumentFormula in the name
 * list supplies a variable name and a value node; the named variable is pushed and assigned, the
 * body is evaluated, and every pushed variable is then popped. When the first argument is itself a
 * VariableNode or an ExpressionCopy, it only receives the name list and is evaluated directly,
 * with no binding.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

import java.util.Vector;

public class WithBindings extends CompoundFormula {

    /**
     * Holds the variables pushed during the current evaluation; it is cleared at the start and
     * popped in push order after the body runs.
     */
    private Vector pendingVars = new Vector();

    public WithBindings(CindyScriptCompiler root) {
        super(root);

    }

    @Override
    public final Expression evaluate() {

        if(args[0].isUndefined()) {
            return BlankFormula.INSTANCE;
        }

        if (args[0] instanceof VariableNode) {
            args[0].collectNames(getArgList());
            return evaluateArg(args[0]);
        }
        if (args[0] instanceof ExpressionCopy) {
            System.err.println("EVALUATE BLOCK");
            args[0].collectNames(getArgList());
            return evaluateArg(args[0]);
        }
        int i;
        // bind the given values, evaluate, then restore the variables
        pendingVars.removeAllElements();
        for (i = 0; i < getArgList().size(); ++i) {
            // Each list entry is cast to ArgumentFormula; its key names the variable, and its
            // first child computes the value to bind.
            ArgumentFormula temp1 = (ArgumentFormula) getArgList().get(i);
            ArgumentFormula temp = temp1;
            String name = temp1.key;
            Expression var = context.getPorts().variables
                    .get(name);

            Expression assign = temp.args[0].evaluate();
            // A binding is skipped when either the variable or the new value is undefined, and
            // only applied bindings are recorded, so every pop below matches an earlier push.
            if (!var.isUndefined() && !assign.isUndefined()) {
                ((VariableNode) var).push();
                ((VariableNode) var).assign(assign);
                pendingVars.add(var);
            }

        }
        // The body runs while the assigned values are in effect; popping afterwards restores each
        // variable's earlier value.
        Expression r = evaluateArg(args[0]);
        for (i = 0; i < pendingVars.size(); ++i) {
            VariableNode vv = (VariableNode) pendingVars.elementAt(i);
            vv.pop();
        }

        return r;
    }
}
