/*
 * Implements the drawpoly/drawpolygon script command. It evaluates its single argument as a list
 * and turns each usable entry into a dehomogenized point, accepting valid geometric points,
 * two-element lists and homogeneous vectors and skipping everything else. The collected points go
 * to the graphics polygon routine. Style modifiers are applied after all points are converted,
 * with the graphics state saved before them and restored after drawing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.EmptyValue;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

@CindyScriptFunction(names = {"drawpoly", "drawpolygon"}, arity = 1)
public class DrawPolygon extends AbstractCindyFunction {
    Vec[] vs = new Vec[15];

    public DrawPolygon(CindyScriptCompiler compiler) {
        super(compiler);
        for (int i = 0; i < vs.length; i++) {
            vs[i] = new Vec(0, 0, 0);
        }
    }

    // Scratch vectors reused for every entry; each accepted point is copied out of tmp into a new
    // Vec, so the stored points are separate objects.
    Vec tmp = new Vec(0, 0, 0);
    Vec2 tmp2 = new Vec2();

    @Override
    public MathValue evaluate() {
        if (args[0].isUndefined()) return EmptyValue.INSTANCE;
        ListValue l = args[0].evaluate().asList();

        // type codes: 11 point, 14 list
        if (l.getType() == 14) {
            ListValue list = l;
            int ii = 0;
            // Sized for the whole list, but only the first ii slots are filled; ii is passed along
            // as the number of points to use.
            Vec[] ptList = new Vec[list.size()];

            for (MathValue mv : list) {
                boolean ok = false;
                if (mv.getType() == 11 && ((PGElement) mv).isValid()) {
                    tmp.copyFrom((((PGPoint) mv).coordinates));
                    ok = true;
                }
                if (mv.getType() == 14 && ((ListValue) mv).isVec2()) {
                    (mv).writeTo(tmp);
                    tmp.dehomogenize();
                    ok = true;
                }
                if (mv.getType() == 14 && ((ListValue) mv).isVec()) {
                    tmp.setFromList(((ListValue) mv));
                    tmp.normalize().dehomogenize();
                    ok = true;
                }
                if (ok) {
                    ptList[ii] = new Vec(tmp);
                    ii++;
                }
            }

            // Style is applied only after every entry is converted, and finish restores the state
            // that applyStyle saved.
            applyStyle();
            CinderellaEngine.graphics().drawPolygon(ptList, ii);
            finish();

            return EmptyValue.INSTANCE;
        }
        reportTypeError();
        return EmptyValue.INSTANCE;
    }

    private void finish() {
        restoreGraphics();
    }

    private void applyStyle() {
        // The flag is cleared before saving so each call saves the current state afresh, which
        // finish then restores.
        graphicsSaved = false;
        saveGraphics();

        // type codes: 2 number, 14 list
        for (int i = 0; i < getModifiers().size(); i++) {
            ParamNode child = getModifiers().get(i);
            String param = child.getName();
            MathValue value = child.args[0].evaluate();

            // size and linesize both set the line width, and color and linecolor both set the
            // colour, so a later modifier of a pair overrides an earlier one.
            if (param.equals("size") && value.getType() == 2) {
                CinderellaEngine.graphics().setLineSize(value.doubleValue());
            }
            if (param.equals("linesize") && value.getType() == 2) {
                CinderellaEngine.graphics().setLineSize(value.doubleValue());
            }
            if (param.equals("alpha") && value.getType() == 2) {
                CinderellaEngine.graphics().setAlpha(((Complex) value).real);
            }
            if (param.equals("color") && value.getType() == 14) {
                CinderellaEngine.graphics().setColor((ListValue) value);
            }
            if (param.equals("linecolor") && value.getType() == 14) {
                CinderellaEngine.graphics().setColor((ListValue) value);
            }
        }
    }

}
