/*
 * Flattens an Extension tree into one TupleList of StringValues. collect() adds the localized text
 * of each of a node's keys, then recurses into each non-null child. A node's keys therefore come
 * before those of its children. A non-Extension argument yields blank.
 */
package de.telnetec.geometry.formula;

import app.export.Extension;
import app.Localizer;
import app.export.OptionKey;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import java.util.Vector;

public class FlattenTree extends FormulaOperator {

    public FlattenTree(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull()) {
            return BlankFormula.INSTANCE;
        }

        Expression arg = args[0].evaluate();
        if (!(arg instanceof Extension)) {
            return BlankFormula.INSTANCE;
        }
        Extension ext = (Extension) arg;
        // One list is shared through the whole recursion. A root with keys a and b and a child
        // with key c gives [a, b, c], each localized.
        TupleList result = new TupleList();
        collect(ext, result);
        return result;
    }

    private void collect(Extension ext, TupleList result) {
        Vector keys = ext.getKeys();
        for (int i = 0; i < keys.size(); i++) {
            OptionKey key = (OptionKey) keys.elementAt(i);
            result.add(new StringValue(this.context, Localizer.get(key.getKey())));
        }
        // Keys are added before the recursion, so the order is depth-first with the parent first.
        Extension[] exts = ext.getChildren();
        for (int i = 0; i < exts.length; i++) {
            Extension child = exts[i];
            if (child != null) {
                collect(child, result);
            }
        }
    }
}
