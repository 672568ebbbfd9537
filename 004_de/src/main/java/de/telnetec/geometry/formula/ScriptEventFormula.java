/*
 * Formats its argument with GeometryFormatter, sends it through Application as a CindyScriptEvent
 * tied to the kernel, and returns that event wrapped in an ObjectValue.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Application;
import de.telnetec.comm.CindyScriptEvent;
import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.math.Expression;

public class ScriptEventFormula extends CompoundFormula {

	public ScriptEventFormula(CindyScriptCompiler cp) {
		super(cp);
	}

	@Override
	public final Expression evaluate() {
		Expression value = args[0].evaluate();
		CindyScriptEvent event = new CindyScriptEvent(context.getKernel(), value.format(GeometryFormatter.instance));
		Application.dispatchEvent(event);
		return new ObjectValue(event);
	}

}
