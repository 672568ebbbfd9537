/*
 * Draws one point from its argument, applying optional size, alpha and color modifiers only for
 * that drawing. preHandleModifiers saves the draw buffer state before the first change. drawIt
 * chooses a drawing path from the value's kind, and postHandleModifiers restores the state only if
 * a save took place. Geometric points and lists passing isVec2 or isVec can be drawn; other values
 * draw nothing. evaluate returns Nada in every case.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

public class OpTrace extends Term {
	public OpTrace(de.telnetec.geometry.formula.CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	Vec homog1 = new Vec(0, 0, 0);
	Vec homog2 = new Vec(0, 0, 0);
	Vec homog3 = new Vec(0, 0, 0);
	Vec tmpv = new Vec(0, 0, 0);

	
	
	protected void drawIt(FormulaValue val) {
		FormulaValue v1 = val;
		// Branch order matters: a list passing isVec2 is handled by the second branch and never
		// reaches the isVec branch.
		if (v1.getType() == PGELEMENT && ((PGElement) v1).isPoint()) {
            homog1.assign(((PGPoint) v1).coord);
			csc.getDrawbuffer().drawPoint(homog1);
			return;
		}
		if (v1.getType() == ENUM && ((CEnum) v1).isVec2()) {
            ((CEnum)v1).toVec(homog1);
			csc.getDrawbuffer().drawPoint(homog1);
			return;
		}
		if (v1.getType() == ENUM && ((CEnum) v1).isVec()) {
			Vec v=((CEnum) v1).asVec3();
			homog1.assign(v);

			// Only this path flips y and calls normalizeMax on the copy. The usage test reads the
			// original vector v.
			homog1.flipY();

			homog1.normalizeMax();
			// A 3-list is drawn only when its usage is NONE or POINT, the same rule isAPoint uses.
			if (v.usage==Vec.POINT||v.usage==Vec.NONE)
			csc.getDrawbuffer().drawPoint(homog1);
			return;
		}
	}
	

	
    public boolean isAPoint(FormulaValue val) {
        if (val.getType() == PGELEMENT && ((PGElement) val).isPoint())
        {
            return true;
        }
        if (val.getType() == ENUM) {
            CEnum en=(CEnum) val;
            // && binds tighter than ||, so any isVec2 list counts as a point, while an isVec list
            // must be tagged POINT or NONE.
            return en.isVec2() || en.isVec() && (en.usage == CEnum.POINT || en.usage==CEnum.NONE);
        }
        return false;
    }
    
    public boolean isASegment(CEnum en) {
        // A segment here is exactly two entries that are both points; three points do not qualify.
        return en.size()==2 && isAPoint(en.get(0)) && isAPoint(en.get(1));

    }
	

	public FormulaValue evaluate() {
		if (argus[0].isNull()) {
			return Nada.INSTANCE;
		}
		preHandleModifiers();

		FormulaValue v1 = evaluateAndVal(argus[0]);
		drawIt(v1);
		
		
		postHandleModifiers();

		return Nada.INSTANCE;
	}

    boolean saved;

    /**
     * The parameter shadows the field. Callers store the result back, so gsave runs at most once
     * per evaluate, however many modifiers are given.
     */
    private boolean save(boolean saved) {
        if (!saved) {
            csc.getDrawbuffer().gsave();
        }
        saved = true;
        return saved;
    }

    protected void preHandleModifiers() {
        OpModifier mod;
        FormulaValue val;
        String key;
        // The flag is reset on each call, so postHandleModifiers restores only what this call
        // saved.
        saved = false;
        for (int i = 0; i < getModifiers().size(); i++) {
            mod = getModifiers().get(i);
            key = mod.getKey();
            val = mod.argus[0].evaluate();
            // Unknown keys or values of the wrong type change nothing and do not trigger a save.
            if (key.equals("size") && val.getType() == COMPLEX) {
                saved = save(saved);
                csc.getDrawbuffer().setPointSize(((Complex) val).real);
            }
            if (key.equals("alpha") && val.getType() == COMPLEX) {
                saved = save(saved);
                csc.getDrawbuffer().setAlpha(((Complex) val).real);
            }
            if (key.equals("color") && val.getType() == ENUM) {
                saved = save(saved);
                csc.getDrawbuffer().setPointColor((CEnum) val);
            }
        }
    }

    protected void postHandleModifiers() {
        // Standard modifier handling: Undo modifications done in
        // preHandleModifiers
        if (saved) {
            csc.getDrawbuffer().grestore();
        }
    }
}
