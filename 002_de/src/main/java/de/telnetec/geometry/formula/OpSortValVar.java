/*
 * Sorts a list by a computed key, with the loop variable named by the caller. The first argument
 * is the list, the second is the variable, and the third is the key expression. Each element is
 * bound to that variable, the key is evaluated and copied into a map, null elements are skipped,
 * and the list is sorted by the stored keys. Because the term binds the variable itself, it
 * removes it from both the free and the plot variable lists.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public class OpSortValVar extends Term {
    public OpSortValVar(CindyScriptCompiler csc) {
        super(csc);
    }

    /**
     * Reused across calls and cleared each time. Elements that are equal as Hashtable keys share a
     * single key value.
     */
    private Hashtable<FormulaValue, FormulaValue> values = new Hashtable<>();

    @Override
    public FormulaValue evaluate() {

        if ((argus[0].isNull()) || (argus[1].isNull()) || (argus[2].isNull())) {
            return Nada.INSTANCE;
        }

        // The second argument is not evaluated. It is used directly as the loop variable, and the
        // casts below require it to be a Variable.
        FormulaValue var = argus[1]; // Variable

        FormulaValue val = argus[0].evaluate().asEnum();

        if (val.getType() == ENUM) {
            CEnum liste = (CEnum) val;
            CEnum vVal = createListVal();
            ((Variable) var).createLocalVar();
            values.clear();

            // Each element is bound to the variable before the key expression runs. The local
            // binding opened above is removed only after sorting.
            for (FormulaValue el : liste) {
                ((Variable) var).setValue(el);
                FormulaValue ans = argus[2].evaluate();
                FormulaValue immutableAnsCopy = ans.copy(); // To be safe: do not allow computation to change the value
                if (!el.isNull()) {
                    values.put(el, immutableAnsCopy);
                    vVal.add(el);
                }
            }

            Collections.sort(vVal, FormulaHelper.hashedComparator(values));
            ((Variable) var).removeLocalVar();
            return vVal;
        } else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
    }

    @Override
    public ArrayList<Variable> freeVars(ArrayList<Variable> li, ArrayList<Formula> previous) {
        super.freeVars(li, previous);

        // Removed only when the argument really is a Variable, so other argument kinds are left in
        // the list.
        if (argus[1] instanceof Variable) {
            li.remove(argus[1]);
        }
        return li;
    }

    @Override
    public ArrayList<Variable> plotVars(ArrayList<Variable> vars) {
        super.plotVars(vars);

        if (argus[1] instanceof Variable) {
            vars.remove(argus[1]);
        }
        return vars;
    }
}
