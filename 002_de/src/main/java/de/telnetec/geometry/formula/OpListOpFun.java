/*
 * Base for list operations called as op(list, fun) or op(a, b). With a list first, fun is
 * evaluated once per element with the namespace's running variable bound to it, and the results
 * are folded by operation. Two numbers are combined directly.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.ArrayList;

public abstract class OpListOpFun extends OpListOp implements TermOperator {


    protected OpListOpFun(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    /**
     * Unlike OpListOp, the program is argus[1] and the iterator is the namespace's running
     * variable.
     */
    void setControllingVariables() {
        enumeration = argus[0].evaluate().asEnum();
        prog = argus[1];
        lauf = csc.getDispatcher().namespace.runVar;
    }

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull() ||
                argus[1].isNull()) {
            return Nada.INSTANCE;
        }
        FormulaValue first = evaluateAndVal(argus[0]);
        // type 14: list, type 2: complex number
        if (first.getType() == ENUM) { // op(list, fun)
            setControllingVariables();
            // OpListOp ignores the passed value; folding uses the fields just set.
            return super.evaluate(first);
        } else {
            FormulaValue second = evaluateAndVal(argus[1]);
            if (first.getType() == COMPLEX && second.getType() == COMPLEX) { // two
                // values,
                // apply op
                // to
                // both.
                return (FormulaValue) operation(first, second);
            } // else : nothing to be done, just use normal evaluation
        }

        // Other type pairs take the inherited route, which evaluates argus[0] again through asEnum
        // and calls typeMismatchIfNoNada unless that yields a list.
        return super.evaluate();
    }

    @Override
    public ArrayList<Variable> freeVars(ArrayList<Variable> vars, ArrayList<Formula> visited) {
        super.freeVars(vars, visited);
        // This op binds the running variable, so it is not free in the expression.
        vars.remove(csc.getDispatcher().namespace.runVar);
        return vars;
    }

}
