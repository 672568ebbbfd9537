/*
 * Variant with an explicit iterator, op(list, var, fun). argus[1] is the variable each element is
 * bound to, and argus[2] is the expression folded over the list.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.ArrayList;

public abstract class OpListOpFunVar extends OpListOpFun {


    protected OpListOpFunVar(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    /**
     * Replaces the parent's setup so the inherited evaluation binds argus[1] instead of the
     * running variable. If argus[1] is not a Variable, evaluate1 falls back to the running
     * variable and calls typeMismatchIfNoNada.
     */
    void setControllingVariables() {
        enumeration = argus[0].evaluate().asEnum();
        prog = argus[2];
        lauf = argus[1];
        return;
    }

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull() ||
                argus[1].isNull()) {
            return Nada.INSTANCE;
        }
        return super.evaluate();
    }

    @Override
    public ArrayList<Variable> freeVars(ArrayList<Variable> vars, ArrayList<Formula> visited) {
        super.freeVars(vars, visited);

        // remove the iterator! -- inside functions the iterator is treated as a
        // variable
        if (argus[1] instanceof Variable) {
            // The iterator is bound here, so it is removed from the free variables; plotVars does
            // the same.
            vars.remove(argus[1]);
        }
        return vars;
    }

    @Override
    public ArrayList<Variable> plotVars(ArrayList<Variable> vars) {
        super.plotVars(vars);
        // remove the iterator! -- inside functions the iterator is treated as a
        // variable
        if (argus[1] instanceof Variable) {
            vars.remove(argus[1]);
        }
        return vars;
    }
}
