/*
 * Fills a shape value through the draw buffer, optionally under an alpha or color modifier. The
 * draw state is pushed once before the first modifier that applies and popped after the fill, so
 * it is left unchanged. Values that are not shapes report a type mismatch, and every path returns
 * Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpFillShape extends Term {

    public OpFillShape(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull())
            return Nada.INSTANCE;

        FormulaValue v1 = argus[0].evaluate();

        if (v1.getType() == SHAPE) {
            preHandleModifiers();
            csc.getDrawbuffer().fillShape(((CShape) v1).getShape());
            postHandleModifiers();
            return Nada.INSTANCE;
        }

        typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }

    private void postHandleModifiers() {
        // Pops only when a modifier caused a push, which keeps the pair balanced.
        if (saved)
            csc.getDrawbuffer().grestore();
    }

    boolean saved;

    private void preHandleModifiers() {
        saved = false;
        for (int i = 0; i < getModifiers().size(); i++) {
            OpModifier mod = getModifiers().get(i);
            String key = mod.getKey();
            FormulaValue val = mod.argus[0].evaluate();

            if (key.equals("alpha") && val.getType() == COMPLEX) {
                saved = save(saved);
                csc.getDrawbuffer().setAlpha(((Complex) val).real);
            }

            if (key.equals("color") && val.getType() == ENUM) {
                saved = save(saved);
                csc.getDrawbuffer().setLineColor((CEnum) val);
            }

        }

    }

    /**
     * Returns true after every call but pushes only when the flag was false.
     */
    private boolean save(boolean saved) {
        if (!saved)
            csc.getDrawbuffer().gsave();
        saved = true;
        return saved;
    }

}
