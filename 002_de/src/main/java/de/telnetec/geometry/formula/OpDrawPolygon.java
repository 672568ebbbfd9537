/*
 * Draws one polygon from a list of points and returns Nada. evaluate turns the argument into a
 * list and keeps each entry that is a geometric point, a 2-vector or a homogeneous vector; it
 * copies each one into a new array. It then applies the modifiers, draws the points it collected
 * and restores the draw buffer state. Entries that match no form are skipped, so the point count
 * can be less than the list size. An argument that is not a list goes to typeMismatchIfNoNada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpDrawPolygon extends Term {

    public OpDrawPolygon(CindyScriptCompiler dispatcher) {
        super(dispatcher);

        for (int i = 0; i < ptarr.length; i++) {
            ptarr[i] = new Vec(0.0, 0.0, 0.0);
        }
    }

    Vec[] ptarr = new Vec[15];
    Vec tmpv = new Vec(0.0, 0.0, 0.0);
    Vec2 via = new Vec2();

    @Override
    public FormulaValue evaluate() {

        if (argus[0].isNull()) {
            return Nada.INSTANCE;
        }

        FormulaValue v1 = argus[0].evaluate().asEnum();



        if (v1.getType() == ENUM) {

            CEnum en = (CEnum) v1;

            // Sized to the whole list; slots past count stay null, and drawPolygon is told to use
            // only count points.
            Vec[] ptarr = new Vec[en.size()];
            int count = 0;

            for (FormulaValue point : en) {
                boolean foundpt = false;

                if (point.getType() == PGELEMENT && ((PGElement) point).isPoint()) {
                    tmpv.assign(((PGPoint) point).coord);
                    foundpt = true;
                }

                if (point.getType() == ENUM && ((CEnum) point).isVec2()) {
                    point.toVec(tmpv);

                    foundpt = true;
                }

                // Homogeneous input is flipped in y and normalized with normalizeMax before it is
                // stored.
                if (point.getType() == ENUM && ((CEnum) point).isVec()) {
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

            // Modifiers take effect only after the points are collected and are undone right after
            // drawing.
            preHandleModifiers();

            csc.getDrawbuffer().drawPolygon(ptarr, count);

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

        drawBufferSave = false;

        // Each key is tested on its own, so giving both size and linesize applies both, and the
        // later one wins.
        for (int i = 0; i < getModifiers().size(); i++) {
            OpModifier mod = getModifiers().get(i);
            String key = mod.getKey();
            FormulaValue val = mod.argus[0].evaluate();
            // size and linesize are synonyms, as are color and linecolor; each one calls save()
            // before changing state so that restore() can undo it.
            if (key.equals("size") && val.getType() == COMPLEX) {
                save();
                csc.getDrawbuffer().setLineSize(((Complex) val).real);
            }
            if (key.equals("linesize") && val.getType() == COMPLEX) {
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
