/*
 * Sets the draw buffer's render value from the printed form of the argument. "fast" gives 2.0 and
 * "nice" gives 1.0; any other text leaves it unchanged.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpRenderQuality extends Term {
	public OpRenderQuality(CindyScriptCompiler csc) {
		super(csc);
	}
	public FormulaValue evaluate() {
		FormulaValue val = argus[0].evaluate();
		// Values of any other type code report a type mismatch.
		if(val.getType() == 13){
			String s = val.nicePrint();
			if(s.equals("fast")){ csc.getDrawbuffer().setRender(2.0); }
			if(s.equals("nice")){ csc.getDrawbuffer().setRender(1.0); }
			return Nada.INSTANCE;
		}
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
}
