/*
 * Lists, in ascending order, the index of every non-null slot in the KeyTracker's pressed key
 * array as Complex numbers; with no key down, the list is empty. IsKeyPressed reads the same array
 * for a single index.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.ports.KeyTracker;

import java.awt.event.KeyEvent;

public class PressedKeys extends CompoundFormula {

    public PressedKeys(CindyScriptCompiler cx) {
        super(cx);
    }

    @Override
    public final Expression evaluate() {
        TupleList result = new TupleList();
        KeyEvent[] allKeys = KeyTracker.get(context.getPorts()).getPressedKeys();
        for (int i = 0; i < allKeys.length; ++i) {
            if (allKeys[i] != null) {
                result.add(new Complex(i));
            }
        }
        return result;
    }
}
