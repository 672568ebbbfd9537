package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.Collections;

/**
 * sort(list): the elements of the list in ascending order. Values of different types are ordered
 * by type; see FormulaHelper.myCompare.
 */
public class OpSort extends Term {
    public OpSort(CindyScriptCompiler csc) {
        super(csc);
    }

    @Override
    public FormulaValue evaluate() {

        if (argus[0].isNull()) {
            return Nada.INSTANCE;
        }

        FormulaValue val = argus[0].evaluate().asEnum();

        if (val.getType() == ENUM) {
            CEnum vVal = createListVal();
            // The sort works on a new list, so the argument keeps its order. Null elements are
            // left out, as in the sort by value.
            for (FormulaValue el : (CEnum) val) {
                if (!el.isNull())
                    vVal.add(el);
            }
            Collections.sort(vVal, FormulaHelper.comparator);
            return vVal;
        } else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
    }
}
