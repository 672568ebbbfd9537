/*
 * Draws a line segment between two points given as homogeneous coordinate lists and returns Nada.
 * Both endpoints are copied into reusable vectors, and a null endpoint means nothing is drawn.
 * Modifiers are applied, the endpoints are flipped in y, and a third vector built from both
 * endpoints is passed to drawSegment along with them. restore() then undoes the modifier changes.
 * Arguments that are not lists go to typeMismatchIfNoNada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

public class OpDrawSegment extends Term {

    public OpDrawSegment(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    private Vec homog1 = new Vec(0.0, 0.0, 0.0), homog2 = new Vec(0.0, 0.0, 0.0), homog3 = new Vec(0.0, 0.0, 0.0), tmpv = new Vec(0.0, 0.0, 0.0);

    @Override
    public FormulaValue evaluate() {

        if (argus[0].isNull() || argus[1].isNull()) {
            return Nada.INSTANCE;
        }

        FormulaValue v1 = evaluateAndVal(argus[0]);
        FormulaValue v2 = evaluateAndVal(argus[1]);

        if (v1.getType() == ENUM && v2.getType() == ENUM) {
            homog1.assign((CEnum) v1);
            homog2.assign((CEnum) v2);

            // Returns before the modifiers run, so no save() happens and there is nothing to
            // restore.
            if (homog1.isNull() || homog2.isNull()) {
                return Nada.INSTANCE;
            }

            preHandleModifiers();

            homog1.flipY();
            homog2.flipY();

            // Summing the z-normalized endpoints gives the homogeneous midpoint: (2, 4, 1) and (6,
            // -2, 2) become (2, 4, 1) and (3, -1, 1), which add up to (5, 3, 2), the point (2.5,
            // 1.5).
            tmpv.assign(homog1).normalizeZ();
            homog3.assign(homog2).normalizeZ().add(tmpv).normalizeMax();

            csc.getDrawbuffer().drawSegment(homog1, homog2, homog3);

            postHandleModifiers();
            return Nada.INSTANCE;
        }

        typeMismatchIfNoNada();

        return Nada.INSTANCE;
    }

    private void postHandleModifiers() {
        restore();
    }

    /**
     * An else-if chain, so each modifier matches at most one branch.
     */
    private void preHandleModifiers() {
        drawBufferSave = false;

        // The locals record whether dashing was given without a dashtype, which the check after
        // the loop needs.
        double dashing = 0;
        int dt = -1;

        for (int i = 0; i < getModifiers().size(); i++) {
            OpModifier mod = getModifiers().get(i);
            String key = mod.getKey();
            FormulaValue val = mod.argus[0].evaluate();
            if (key.equals("size") && val.getType() == COMPLEX) {
                save();
                csc.getDrawbuffer().setLineSize(((Complex) val).real);
            } else if (key.equals("linesize") && val.getType() == COMPLEX) {
                save();
                csc.getDrawbuffer().setLineSize(((Complex) val).real);
            } else if (key.equals("alpha") && val.getType() == COMPLEX) {
                save();
                csc.getDrawbuffer().setAlpha(((Complex) val).real);
            } else if (key.equals("color") && val.getType() == ENUM) {
                save();
                csc.getDrawbuffer().setLineColor((CEnum) val);
            } else if (key.equals("linecolor") && val.getType() == ENUM) {
                save();
                csc.getDrawbuffer().setLineColor((CEnum) val);

            } else if (key.equals("dashing") && val.getType() == COMPLEX) {
                save();               
                dashing = val.getAsDouble();
                csc.getDrawbuffer().setLineDash(dashing);
            } else if (key.equals("dashtype") && val.getType() == COMPLEX) {
                save();                
                dt=(int)val.getAsDouble();
                // Values outside 1 to 4 become 0, so 7 gives 0 and 3 stays 3; a given dashtype is
                // never -1, which turns off the default below.
                if (dt<1 || dt>4)  dt=0;
                csc.getDrawbuffer().setDashType(dt);
            } else if (key.equals("dashpattern") && val.getType() == ENUM && ((CEnum) val).isComplexVector() ) {
                save();                
                CEnum dp = (CEnum) val;
                int len = dp.size();
                if (dp.size()%2 != 0) len++;
                float[] dpd = new float[len];
                for (int j=0; j< dp.size();j++) {
                    dpd[j]=(float)((Complex) dp.get(j)).real;
                }
                if (dp.size()%2 != 0) dpd[len-1] = dpd[0];
                csc.getDrawbuffer().setDashPattern(dpd);
            }
        }
        
        // Dashing given without a dashtype defaults to dash type 2.
        if (dashing > 0 && dt == -1) 
                csc.getDrawbuffer().setDashType(2.0);

    }
}
