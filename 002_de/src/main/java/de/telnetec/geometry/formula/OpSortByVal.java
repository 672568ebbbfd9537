/*
 * Sorts a list by a key computed for each element. The second argument is evaluated once per
 * element, with the shared run variable bound to that element. Each result is copied and stored in
 * a map under its element, and the list is then sorted by comparing the stored keys. Null
 * arguments give Nada, and a first argument that is not a list gives a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public class OpSortByVal extends Term {
    public OpSortByVal(CindyScriptCompiler csc) {
        super(csc);
    }

    /**
     * Map from each element to its computed key. It lives on the term and is reused across calls,
     * so it is cleared before each fill.
     */
    private Hashtable<FormulaValue, FormulaValue> values = new Hashtable<>();

    @Override
    public FormulaValue evaluate() {

        if ((argus[0].isNull()) || (argus[1].isNull())) {
            return Nada.INSTANCE;
        }

        FormulaValue val = argus[0].evaluate().asEnum();

        if (val.getType() == ENUM) {
            CEnum liste = (CEnum) val;
            CEnum vVal = createListVal();
            // A local binding of the run variable is opened before the loop and removed after
            // sorting, so the element binding is confined to this evaluation.
            csc.getDispatcher().namespace.runVar.createLocalVar();
            values.clear();

            for (FormulaValue el : liste) {
                csc.getDispatcher().namespace.runVar.setValue(el);
                FormulaValue ans = argus[1].evaluate();
                // The key expression still runs for null elements, but their results are dropped
                // below.
                FormulaValue immutableAnsCopy = ans.copy(); // To be safe: do not allow computation to change the value
                // Null elements are left out of the result list entirely.
                if (!el.isNull()) {
                    values.put(el, immutableAnsCopy);
                    vVal.add(el);
                }
            }

            // Equal elements share one map entry and therefore one key, which is the last one
            // computed for them.
            Collections.sort(vVal, FormulaHelper.hashedComparator(values));
            csc.getDispatcher().namespace.runVar.removeLocalVar();
            return vVal;
        } else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
    }

    @Override
    public ArrayList<Variable> freeVars(ArrayList<Variable> li, ArrayList<Formula> previous) {
        super.freeVars(li, previous);
        // The run variable is bound by this term itself, so it is not reported as free.
        li.remove(csc.getDispatcher().namespace.runVar);
        return li;
    }
}
