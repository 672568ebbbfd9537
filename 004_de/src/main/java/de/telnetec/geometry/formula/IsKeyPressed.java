/*
 * Reports whether the key whose index is the numeric first argument is currently held down, using
 * the non-null slots of the KeyTracker's pressed key array. A non-numeric argument gives blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.ports.KeyTracker;

public class IsKeyPressed extends CompoundFormula {

    public IsKeyPressed(CindyScriptCompiler cx) {
        super(cx);
    }

    @Override
    public final Expression evaluate() {
        Expression ee = args[0].evaluate();
        if (ee.getType() == 2) {
            // The real part is truncated toward zero, so 65.9 checks slot 65. Only slots 0 to 255
            // are looked up; any other index leaves the result false.
            int pos = (int) ((Complex) ee).re;
            BoolValue bv = new BoolValue(false);
            boolean inRange = (pos <= 255 & 0 <= pos);
            if (inRange) {
                bv.setValue(KeyTracker.get(context.getPorts()).getPressedKeys()[pos] != null);
            }
            return bv;
        }
        storeResult();
        return BlankFormula.INSTANCE;
    }
}
