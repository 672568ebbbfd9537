/*
 * Sets the view's render scale from a string: "fast" selects 2.0 and "nice" selects 1.0. Other
 * strings, or a different case, change nothing, and a non-string argument reports a type error.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class SetRenderQuality extends FormulaOperator {

	public SetRenderQuality(CindyScriptCompiler context) {
		super(context);
	}


	public final de.telnetec.math.Expression evaluate() {
		Expression ev0;
		
			ev0 = args[0].evaluate();
			if (ev0.type() == 13) {
			String s= ev0.toText();
			if (s.equals("fast")) {
				context.getView().setRenderScale(2.0);
				
			}
			if (s.equals("nice"))	{
				context.getView().setRenderScale(1.0);
				
			}
			} else {
				reportTypeError();
			}
		
		return BlankFormula.INSTANCE;
	}

}
