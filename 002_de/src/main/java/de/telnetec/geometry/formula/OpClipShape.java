/*
 * Combines a shape with the draw buffer's current clip. It uses the same mode modifier codes as
 * the polygon clip operator. Non-shape arguments report a type mismatch, and null arguments return
 * nothing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpClipShape extends Term {

	public OpClipShape(CindyScriptCompiler dispatcher) {
		super(dispatcher);

	}

	@Override
	public FormulaValue evaluate() {
		if (argus[0].isNull())
			return Nada.INSTANCE;
		FormulaValue val1=argus[0].evaluate();
		if (val1.getType()!=SHAPE) {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}
			

		preHandleModifiers();
		csc.getDrawbuffer().clipShape(((CShape) val1).getShape(), mode);
		postHandleModifiers();
		return Nada.INSTANCE;
	}


	int mode;
	private void postHandleModifiers() {
		
	}

	/**
	 * The mode is reset to intersect (1) on each call. For example, mode->"union" sets 2 for that
	 * call only, and an unrecognized string leaves 1.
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
