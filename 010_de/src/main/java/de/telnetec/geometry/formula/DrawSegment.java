/*
 * Implements the two-argument draw command for a segment. Both arguments must be lists that
 * convert to homogeneous points, otherwise a type error is reported. Modifiers for line size,
 * alpha, colour and dashing are applied first, and each saves the graphics state before changing
 * it. The dehomogenized endpoints and their joining line then go to the graphics segment routine,
 * and finish restores the state.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.EmptyValue;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;

/**
 * draw the line Segment
 */
@CindyScriptFunction(names = "draw", arity = 2)
public class DrawSegment extends AbstractCindyFunction {
    public DrawSegment(CindyScriptCompiler compiler) {
        super(compiler);
    }

    /**
     * Working vectors kept as fields and overwritten on every call.
     */
    private Vec p1 = new Vec(0, 0, 0);
    private Vec p2 = new Vec(0, 0, 0);
    private Vec o = new Vec(0, 0, 0);
    private Vec tmp = new Vec(0, 0, 0);

    @Override
    public MathValue evaluate() {
        if (args[0].isUndefined()) return EmptyValue.INSTANCE;
        if (args[1].isUndefined()) return EmptyValue.INSTANCE;
        MathValue v1 = evaluateArgument(args[0]);
        MathValue v2 = evaluateArgument(args[1]);

        // type code 14: list
        if (v1.getType() == 14 && v2.getType() == 14) {
            p1.setFromList((ListValue) v1);
            p2.setFromList((ListValue) v2);
        } else {
            reportTypeError();
            return EmptyValue.INSTANCE;
        }

        // Undefined endpoints end the call before any style is applied, so there is no saved state
        // to restore.
        if (p1.isUndefined()) return EmptyValue.INSTANCE;
        if (p2.isUndefined()) return EmptyValue.INSTANCE;

        applyStyle();
        p1.dehomogenize();
        p2.dehomogenize();
        // tmp takes a transformed copy of p1 so p1 itself stays untransformed for drawSegment; the
        // cross product of the two transformed endpoints is, in homogeneous coordinates, the line
        // joining them, here normalized.
        tmp.copyFrom(p1).transform();
        o.copyFrom(p2).transform().cross(tmp).normalize();
        CinderellaEngine.graphics().drawSegment(p1, p2, o);
        finish();

        return EmptyValue.INSTANCE;
    }

    private void finish() {
        restoreGraphics();
    }

    private void applyStyle() {
        // saveGraphics is called only when a modifier matches, so a call with no recognised
        // modifier saves nothing; clearing the flag first starts each call fresh.
        graphicsSaved = false;

        double dashing = 0;
        // -1 marks that no dashtype modifier was seen; the check after the loop relies on it.
        int dashtype = -1;
        // type codes: 2 number, 14 list
        for (int i = 0; i < getModifiers().size(); i++) {
            ParamNode child = getModifiers().get(i);
            String param = child.getName();
            MathValue value = child.args[0].evaluate();
            if (param.equals("size") && value.getType() == 2) {
                saveGraphics();
                CinderellaEngine.graphics().setLineSize(((Complex) value).real);
            } else if (param.equals("linesize") && value.getType() == 2) {
                saveGraphics();
                CinderellaEngine.graphics().setLineSize(((Complex) value).real);
            } else if (param.equals("alpha") && value.getType() == 2) {
                saveGraphics();
                CinderellaEngine.graphics().setAlpha(((Complex) value).real);
            } else if (param.equals("color") && value.getType() == 14) {
                saveGraphics();
                CinderellaEngine.graphics().setColor((ListValue) value);
            } else if (param.equals("linecolor") && value.getType() == 14) {
                saveGraphics();
                CinderellaEngine.graphics().setColor((ListValue) value);
            } else if (param.equals("dashing") && value.getType() == 2) {
                saveGraphics();
                dashing = value.doubleValue();
                CinderellaEngine.graphics().setLineDash(dashing);
            } else if (param.equals("dashtype") && value.getType() == 2) {
                saveGraphics();
                dashtype = (int) value.doubleValue();
                // Values outside 1 to 4 fall back to 0; for example 7 becomes 0 while 3 stays 3.
                if (dashtype < 1 || dashtype > 4) {
                    dashtype = 0;
                }
                CinderellaEngine.graphics().setDashType(dashtype);
            } else if (param.equals("dashpattern") && (value.getType() == 14) && ((ListValue) value).isNumeric()) {
                saveGraphics();
                ListValue l = (ListValue) value;
                int jmax = l.size();
                // An odd-length pattern gets one extra slot that is filled with its first entry,
                // so [4, 2, 1] becomes [4, 2, 1, 4] and the on/off pairs stay complete.
                if (l.size() % 2 != 0) {
                    jmax++;
                }
                float[] dpat = new float[jmax];
                for (int j = 0; j < l.size(); j++) {
                    dpat[j] = (float) ((Complex) l.get(j)).real;
                }
                if (l.size() % 2 != 0) {
                    dpat[dpat.length - 1] = dpat[0];
                }
                CinderellaEngine.graphics().setDashPattern(dpat);
            }
        }

        // A positive dashing with no explicit dashtype selects dash type 2; when dashtype was
        // given, its value is kept.
        if (dashing > 0 && dashtype == -1) {
            CinderellaEngine.graphics().setDashType(2.0);
        }

    }

}
