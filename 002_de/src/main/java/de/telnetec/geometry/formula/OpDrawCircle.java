/*
 * Draws a Euclidean circle from a center list and a complex radius, using only the real part of
 * the radius. evaluate applies modifiers before drawing and restores the draw buffer afterwards.
 * The modifiers read here set only line size, alpha, line color and dashing; point size and point
 * color are left unchanged. Any other pair of types skips drawing, and every path returns Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpDrawCircle extends Term {

    public OpDrawCircle(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    private Vec homog1 = new Vec(0, 0, 0);
    private Vec homog2 = new Vec(0, 0, 0);
    private Vec homog3 = new Vec(0, 0, 0);
    private Vec tmpv = new Vec(0, 0, 0);
    private Vec2 via = new Vec2();

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull() || argus[1].isNull())
            return Nada.INSTANCE;

        FormulaValue v1 = evaluateAndVal(argus[0]);
        FormulaValue v2 = evaluateAndVal(argus[1]);

        if (v1.getType() == ENUM && v2.getType() == COMPLEX) {
            preHandleModifiers();
            // toVec fills homog1 in place from the center list.
            v1.toVec(homog1);
            // For example, a radius of 2+3i draws a circle of radius 2.
            csc.getDrawbuffer().drawEuclideanCircle(homog1, ((Complex) v2).real);
            postHandleModifiers();
        } else
            typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }

    private void postHandleModifiers() {
        restore();
    }

    private void preHandleModifiers() {
        drawBufferSave=false;
        double dashing = 0;
        // As in the point-drawing modifiers, dt stays -1 unless a dashtype modifier is given, and
        // a positive dashing then falls back to type 2 below.
        int dt = -1;
        for (int i = 0; i < getModifiers().size(); i++) {
            OpModifier mod = getModifiers().get(i);
            String key = mod.getKey();
            // Each modifier's value is evaluated from its first argument on every call.
            FormulaValue val = mod.argus[0].evaluate();

            // Complex values are dispatched by key. size and linesize both set only the line size
            // here.
            if (val.getType() == COMPLEX) {
                if (key.equals("size")) {
                    save();
                    csc.getDrawbuffer().setLineSize(((Complex) val).real);
                } else if (key.equals("linesize")) {
                    save();
                    csc.getDrawbuffer().setLineSize(((Complex) val).real);
                } else if (key.equals("alpha")) {
                    save();
                    csc.getDrawbuffer().setAlpha(((Complex) val).real);
                } else if (key.equals("dashing")) {
                    save();
                    dashing = val.getAsDouble();
                    csc.getDrawbuffer().setLineDash(dashing);
                } else if (key.equals("dashtype")) {
                    save();
                    dt = (int) val.getAsDouble();
                    // The value is truncated before the range check, so 3.7 gives 3 and 5 gives 0.
                    if (dt < 1 || dt > 4) {
                        dt = 0;
                    }
                    csc.getDrawbuffer().setDashType(dt);
                }
            } else if(key.equals("color") && val.getType() == ENUM) {
                save();
                csc.getDrawbuffer().setLineColor((CEnum)val);
            } else if(key.equals("linecolor") && val.getType() == ENUM) {
                save();
                csc.getDrawbuffer().setLineColor((CEnum)val);
            } else if (key.equals("dashpattern") && val.getType() == ENUM && ((CEnum) val).isComplexVector()) {
                save();
                CEnum dp=((CEnum) val);
                // The pattern length is rounded up to even, so [4,2,1] becomes [4,2,1,4].
                int len=dp.size();
                if(dp.size()%2!=0)
                    len++;
                float [] dpd=new float[len];
                for(int j=0;j<dp.size();j++) {
                    dpd[j]=(float)((Complex)dp.get(j)).real;
                }
                // an odd pattern is padded by repeating its first entry
                if(dp.size()%2!=0)
                    dpd[len-1]=dpd[0];
                csc.getDrawbuffer().setDashPattern(dpd);
            }            
        }

        if(dashing>0 && dt==-1){
            // save() runs before this fallback change as well, as it does for every other change
            // to the buffer.
            save();
            csc.getDrawbuffer().setDashType(2.0);
        }
    }
}
