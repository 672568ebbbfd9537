/*
 * Fills a polygon given as a list whose entries may be geometric points, 2D coordinate lists or
 * homogeneous coordinate lists. Each accepted entry is converted to a homogeneous vector and
 * copied into a fresh array. Other entries are skipped, so the count passed to fillPolygon can be
 * smaller than the list. Size, line size, alpha and color modifiers are applied around the fill by
 * preHandleModifiers and postHandleModifiers.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpFillPolygon extends Term {

    public OpFillPolygon(CindyScriptCompiler dispatcher) {
        super(dispatcher);
        for (int i = 0; i < ptarr.length; i++)
            ptarr[i] = new Vec(0, 0, 0);

    }

    Vec[] ptarr = new Vec[15];
    Vec tmpv = new Vec(0, 0, 0);
    Vec2 via = new Vec2();

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull())
            return Nada.INSTANCE;

        FormulaValue v1 = argus[0].evaluate().asEnum();

        int count;

        if (v1.getType() == ENUM) {
            CEnum en = (CEnum) v1;
            // This local array shadows the field and has one slot per list entry; slots past count
            // stay null.
            Vec[] ptarr = new Vec[en.size()];

            count = 0;

            for (FormulaValue point : en) {

                boolean foundpt = false;

                // If more than one check matches an entry, the last matching conversion overwrites
                // tmpv.
                if (point.getType() == PGELEMENT
                        && ((PGElement) point).isPoint()) {
                    tmpv.assign(((PGPoint) point).coord);
                    foundpt = true;
                }

                if (point.getType() == ENUM
                        && ((CEnum) point).isVec2()) {
                    point.toVec(tmpv);
                    foundpt = true;
                }

                // Unlike the other two forms, a homogeneous list is flipped in y and normalized
                // here.
                if (point.getType() == ENUM
                        && ((CEnum) point).isVec()) {
                    tmpv.assign((CEnum) point);
                    tmpv.flipY();
                    tmpv.normalizeMax();
                    foundpt = true;
                }

                if (foundpt) {
                    // A copy is needed because tmpv is reused for every entry.
                    ptarr[count] = new Vec(tmpv);
                    count++;
                }
            }

            preHandleModifiers();

            csc.getDrawbuffer().fillPolygon(ptarr, count);

            postHandleModifiers();

            return Nada.INSTANCE;
        }

        typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }

    private void postHandleModifiers() {
        restore();
    }

    private void preHandleModifiers() {
        // The save flag is cleared before any modifier runs, and postHandleModifiers calls restore
        // once after the fill.
        drawBufferSave = false;

        for (int i = 0; i < getModifiers().size(); i++) {
            OpModifier mod = getModifiers().get(i);
            String key = mod.getKey();
            FormulaValue val = mod.argus[0].evaluate();

            // size and linesize both set the line size, and color and linecolor both set the
            // color. When both forms are given, the later one in the modifier list wins.
            if (key.equals("size") && val.getType() == COMPLEX) {
                save();
                csc.getDrawbuffer().setLineSize(((Complex) val).real);
            }

            if (key.equals("linesize")
                    && val.getType() == COMPLEX) {
                save();
                csc.getDrawbuffer().setLineSize(((Complex) val).real);
            }

            if (key.equals("alpha") && val.getType() == COMPLEX) {
                save();
                csc.getDrawbuffer().setAlpha(((Complex) val).real);
            }

            if (key.equals("color") && val.getType() == ENUM) {
                save();
                csc.getDrawbuffer().setLineColor((CEnum) val);
            }

            if (key.equals("linecolor") && val.getType() == ENUM) {
                save();
                csc.getDrawbuffer().setLineColor((CEnum) val);
            }

        }

    }

}
