/*
 * Sets the draw buffer's clip, either from a shape value or from a list of points forming a
 * polygon. A "mode" modifier, read again on every call, decides how the new clip combines with the
 * current one. Point lists may mix geometry points, two-element lists and homogeneous vectors.
 * Entries of any other kind are skipped.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

public class OpClip extends Term {

	Vec[] ptarr = new Vec[15];

	public OpClip(CindyScriptCompiler dispatcher) {
		super(dispatcher);

		for (int i = 0; i < ptarr.length; i++) {
			ptarr[i] = new Vec(0, 0, 0);
		}
	}



	@Override
	public FormulaValue evaluate() {
		if (argus[0].isNull())
			return Nada.INSTANCE;
		FormulaValue val1=argus[0].evaluate();
		if (val1.getType()==SHAPE) {
			preHandleModifiers();
			csc.getDrawbuffer().clipShape(((CShape) val1).getShape(), mode);
			postHandleModifiers();
			return Nada.INSTANCE;	
		} 
		// A non-shape value is converted to a list. If the result is still not a list, a type
		// mismatch is reported.
		val1=val1.asEnum();
		
		if (val1.getType()!=ENUM) {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}
		CEnum en = (CEnum) val1;
		// This local array is sized to the whole list, but only the first count slots get filled.
		// That is why setClip receives count separately.
		Vec[] ptarr = new Vec[en.size()];
		int count = 0;
		for (FormulaValue point : en) {
			boolean foundpt = false;
			if (point.getType()==PGELEMENT && ((PGElement)point).isPoint()) {
				tmpv.assign( ((PGPoint) point).coord);
				foundpt = true;
			}

			if (point.getType()==ENUM && ((CEnum)point).isVec2()) {
				point.toVec(tmpv);
				foundpt = true;
			}
			// Homogeneous lists are copied, flipped in y and scaled by their largest entry.
			// Two-element lists go through toVec instead.
			if (point.getType()==ENUM && ((CEnum)point).isVec()) {
				tmpv.assign((CEnum) point);
				tmpv.flipY();
				tmpv.normalizeMax();
				foundpt = true;
			}
			if (foundpt) {
				// A fresh copy is stored because tmpv is reused for every entry.
				ptarr[count] = new Vec(tmpv);
				count++;
			}
		}
		
		preHandleModifiers();
		csc.getDrawbuffer().setClip(ptarr, count, mode);
		postHandleModifiers();
		return Nada.INSTANCE;
	}

	Vec tmpv = new Vec(0, 0, 0);
	 
	int mode = 1;
	private void postHandleModifiers() {
		
	}

	/**
	 * Mode codes are replace 0, intersect 1 (the default), union 2, subtract 3 and invert 4. An
	 * unknown string or a non-string value leaves the current code in place. When several mode
	 * modifiers are given, the last one wins.
	 */
	private void preHandleModifiers() {
		drawBufferSave=false;
		mode = 1;
		for (int i = 0; i < getModifiers().size(); i++) {
			OpModifier mod = getModifiers().get(i);
			String key = mod.getKey();
			FormulaValue val = mod.argus[0].evaluate();
			if (key.equals("mode") && val.getType()==STRING) {
				String s = ((FormulaString) val).string;
				if (s.equals("intersect"))
					mode = 1;
				if (s.equals("replace"))
					mode = 0;
				if (s.equals("union"))
					mode = 2;
				if (s.equals("subtract"))
					mode = 3;
				if (s.equals("invert"))
					mode = 4;
			}
		}
	}

}
