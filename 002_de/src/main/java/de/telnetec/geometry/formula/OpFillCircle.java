/*
 * Fills a circle from a call whose first argument is a list, used as the center, and whose second
 * is a number, whose real part is the radius. Optional alpha and color modifiers change the draw
 * buffer only for this fill. The state is pushed once before the first change and popped
 * afterwards, so no alpha or color is left behind. Other argument types report a type mismatch,
 * and every path returns Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpFillCircle extends Term {

    public OpFillCircle(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    private Vec homog1 = new Vec(0, 0, 0);
    private Vec homog2 = new Vec(0, 0, 0);
    private Vec homog3 = new Vec(0, 0, 0);
    private Vec tmpv = new Vec(0, 0, 0);
    private Vec2 via = new Vec2();

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull() || argus[1].isNull()) {
            return Nada.INSTANCE;
        }
        FormulaValue v1 = evaluateAndVal(argus[0]);
        FormulaValue v2 = evaluateAndVal(argus[1]);

        if ((v1.getType() == ENUM)
                && (v2.getType() == COMPLEX)) {
            preHandleModifiers();
            v1.toVec(homog1);
            csc.getDrawbuffer().fillEuclideanCircle(homog1,
                    ((Complex) v2).real);
            postHandleModifiers();
            return Nada.INSTANCE;
        }

        typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }

    private void postHandleModifiers() {
        // Pops only when preHandleModifiers pushed, so gsave and grestore stay paired.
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
     * Pushes only on the first modifier that applies. With both alpha and color given, gsave runs
     * once and each call returns true.
     */
    private boolean save(boolean saved) {
        if (!saved)
            csc.getDrawbuffer().gsave();
        saved = true;
        return saved;
    }

}
