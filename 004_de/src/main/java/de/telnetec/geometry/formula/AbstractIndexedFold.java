package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import java.util.ArrayList;

/** Like AbstractMappedFold, but with an explicit loop variable as second
 * argument. */
public abstract class AbstractIndexedFold extends AbstractMappedFold {

    protected AbstractIndexedFold(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    final void bindOperands() {
        // args[1] names the per-element variable and args[2] the mapped expression. If args[1] is
        // not a Variable, fold replaces it with the shared variable.
        this.values = args[0].evaluate().asMatrix();
        this.argument = args[2];
        this.owner = args[1];
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull() || args[1].isNull()) {
            return BlankFormula.INSTANCE;
        }
        return super.evaluate();
    }

    @Override
    public final ArrayList expandArgsInto(ArrayList formulas, ArrayList output) {
        // super already drops the shared variable; this step also drops the named one.
        super.expandArgsInto(formulas, output);
        // the loop variable is local to this fold
        if (args[1] instanceof Variable) {
            formulas.remove(args[1]);
        }
        return formulas;
    }

    @Override
    public final ArrayList prepareArgs(ArrayList list) {
        super.prepareArgs(list);
        // the loop variable is local to this fold
        if (args[1] instanceof Variable) {
            list.remove(args[1]);
        }
        return list;
    }
}
