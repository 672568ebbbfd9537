/*
 * Draws each element of a list through the inherited single-item drawIt; a value that is not a
 * list draws nothing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;

public class OpDrawList extends OpDraw {

    public OpDrawList(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void drawIt(FormulaValue val) {
        FormulaValue v1 = val;
        if (v1.getType() == ENUM) {
            CEnum en = (CEnum) v1;
            for (int i = 0; i < en.size(); i++) {
                super.drawIt(en.get(i));
            }
            return;
        }
    }

}
