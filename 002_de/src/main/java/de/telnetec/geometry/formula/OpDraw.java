/*
 * Draws one evaluated value into the compiler's draw buffer, choosing the drawing by the value's
 * form. A geometric point or a 2-element list is drawn as a point. A 3-element vector is drawn as
 * a point or a line according to its usage. A two-point list is drawn as a segment, and a shape is
 * drawn with drawShape. evaluate brackets drawing between preHandleModifiers and
 * postHandleModifiers. The first calls save() before each recognized modifier (sizes, colors,
 * alpha, border, dashing) changes the buffer, and the second calls restore(). The four Vec fields
 * are scratch buffers that drawIt overwrites on every call.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

public class OpDraw extends Term {

    public OpDraw(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    /**
     * Scratch vectors that are overwritten on each call, so they carry no meaning between calls.
     */
    Vec homog1 = new Vec(0, 0, 0);
    Vec homog2 = new Vec(0, 0, 0);
    Vec homog3 = new Vec(0, 0, 0);
    Vec tmpv = new Vec(0, 0, 0);

    protected void drawIt(FormulaValue val) {
        // Geometric points are drawn from their own coordinates without flipY, unlike the list
        // cases below.
        if (val.getType() == PGELEMENT && ((PGElement) val).isPoint()) {
            homog1.assign(((PGPoint) val).coord);
            csc.getDrawbuffer().drawPoint(homog1);
            return;
        }
        // 2-element lists are tested before the general vector case, so they take this branch and
        // return early.
        if (val.getType() == ENUM && ((CEnum) val).isVec2()) {
            val.toVec(homog1);
            csc.getDrawbuffer().drawPoint(homog1);
            return;
        }
        if (val.getType() == ENUM && ((CEnum) val).isVec()) {
            Vec v = ((CEnum) val).asVec3();
            homog1.assign(v);
            // List coordinates are flipped in y and max-normalized before drawing, and the
            // vector's usage then chooses point or line.
            homog1.flipY();
            homog1.normalizeMax();
            // Usage NONE or POINT draws a point, LINE a line; any other usage draws nothing.
            if (v.usage == Vec.POINT || v.usage == Vec.NONE)
                csc.getDrawbuffer().drawPoint(homog1);
            if (v.usage == Vec.LINE)
                csc.getDrawbuffer().drawLine(homog1, null);
            return;
        }
        // A list that reaches this branch is not a single vector. It is drawn only when it is a
        // two-point segment; otherwise it is ignored.
        if (val.getType() == ENUM) {
            CEnum en = (CEnum) val;
            if (isASegment(en)) {
                FormulaValue el1 = en.get(0);
                FormulaValue el2 = en.get(1);
                if (el1.getType() == PGELEMENT && ((PGElement) el1).isPoint())
                    homog1.assign(((PGPoint) el1).coord);
                else {
                    // A list endpoint is copied and flipped in y, as in the vector branch, while a
                    // geometric point is used as is.
                    homog1.assign((CEnum) el1);
                    homog1.flipY();
                }
                if (el2.getType() == PGELEMENT && ((PGElement) el2).isPoint())
                    homog2.assign(((PGPoint) el2).coord);
                else {
                    homog2.assign((CEnum) el2);
                    homog2.flipY();
                }
                // tmpv receives a z-normalized copy of homog1, leaving homog1 as assigned. homog3
                // is the z-normalized homog2 plus tmpv, max-normalized, and is passed to
                // drawSegment as its third point.
                tmpv.assign(homog1).normalizeZ();
                homog3.assign(homog2).normalizeZ().add(tmpv).normalizeMax();
                csc.getDrawbuffer().drawSegment(homog1, homog2, homog3);
            }
        }

        // Shapes wrap drawShape in a second preHandleModifiers/postHandleModifiers pair, nested
        // inside the pair that evaluate opens.
        if (val.getType() == SHAPE) {
            preHandleModifiers();
            csc.getDrawbuffer().drawShape(((CShape) val).getShape());
            postHandleModifiers();
        }
    }

    /**
     * A list counts as a point when it is a 2-vector, or a 3-vector with usage NONE or POINT; usage
     * LINE does not count.
     */
    public boolean isAPoint(FormulaValue el) {
        if (el.getType() == PGELEMENT && ((PGElement) el).isPoint())
            return true;
        else if (el.getType() != ENUM)
            return false;
        else {
            CEnum en = (CEnum) el;
            return en.isVec2() || en.isVec() && (en.usage == CEnum.POINT || en.usage == CEnum.NONE);
        }
    }

    /**
     * A segment is exactly two elements that each pass isAPoint. For example, [[0,0],[1,1]]
     * qualifies, while a three-point list or [[0,0],5] does not.
     */
    public boolean isASegment(CEnum en) {
        return en.size() == 2 && isAPoint(en.get(0)) && isAPoint(en.get(1));
    }

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull())
            return Nada.INSTANCE;

        // Modifiers are applied before the argument is evaluated, and postHandleModifiers runs
        // even when drawIt draws nothing.
        preHandleModifiers();
        FormulaValue val = evaluateAndVal(argus[0]);
        drawIt(val);
        postHandleModifiers();
        return Nada.INSTANCE;
    }

    protected void postHandleModifiers() {
        restore();
    }

    protected void preHandleModifiers() {
        // dashing keeps the last positive dashing value, and dt stays -1 unless a dashtype
        // modifier appears. Together they decide the default dash type after the loop.
        double dashing = 0;
        drawBufferSave = false;
        int dt = -1;
        for (int i = 0; i < getModifiers().size(); i++) {
            OpModifier mod = getModifiers().get(i);
            String key = mod.getKey();

            FormulaValue val = mod.getValue();

            // A modifier applies only when both its key and its value type match. For example,
            // size with a list value is skipped. size sets both the point size and the line size.
            if ("size".equals(key) && val.getType() == COMPLEX) {
                save();
                csc.getDrawbuffer().setPointSize(val.getAsDouble());
                csc.getDrawbuffer().setLineSize(val.getAsDouble());
            } else if ("linesize".equals(key) && val.getType() == COMPLEX) {
                save();
                csc.getDrawbuffer().setLineSize(val.getAsDouble());
            } else if ("pointsize".equals(key) && val.getType() == COMPLEX) {
                save();
                csc.getDrawbuffer().setPointSize(val.getAsDouble());
            } else if ("alpha".equals(key) && val.getType() == COMPLEX) {
                save();
                csc.getDrawbuffer().setAlpha(val.getAsDouble());
            } else if ("color".equals(key) && val.getType() == ENUM) {
                save();
                csc.getDrawbuffer().setPointColor((CEnum) val);
                csc.getDrawbuffer().setLineColor((CEnum) val);
            } else if ("linecolor".equals(key) && val.getType() == ENUM) {
                save();
                csc.getDrawbuffer().setLineColor(val.asEnum());
            } else if ("pointcolor".equals(key) && val.getType() == ENUM) {
                save();
                csc.getDrawbuffer().setPointColor(val.asEnum());
            } else if ("noborder".equals(key) && val.getType() == BOOL) {
                // noborder inverts its value, so noborder set to true turns the point border off.
                save();
                csc.getDrawbuffer().setPointBorder(!val.getAsBoolean());
            } else if ("border".equals(key) && val.getType() == BOOL) {
                save();
                csc.getDrawbuffer().setPointBorder(val.getAsBoolean());
            } else if (key.equals("dashing") && val.getType() == COMPLEX) {
                save();
                dashing = val.getAsDouble();
                csc.getDrawbuffer().setLineDash(dashing);                
            } else if (key.equals("dashtype") && val.getType() == COMPLEX) {
                save();
                dt = (int) val.getAsDouble();
                // The value is truncated first, and types outside 1 to 4 become 0. For example,
                // 2.9 gives 2, while 7 or 0.5 give 0.
                if(dt<1 || dt>4){
                    dt=0;
                }
                csc.getDrawbuffer().setDashType(dt);
            } else if (key.equals("dashpattern") && val.getType() == ENUM && ((CEnum) val).isComplexVector()) {
                save();
                CEnum dp=((CEnum) val);
                // Only the real parts of the entries are used. The length is rounded up to even,
                // so [4,2,1] becomes [4,2,1,4].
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

        
        // A positive dashing without a dashtype modifier falls back to dash type 2. An explicit
        // dashtype, even one reset to 0, keeps its own setting.
        if(dashing>0 && dt==-1)
            csc.getDrawbuffer().setDashType(2.0);
    }
}
