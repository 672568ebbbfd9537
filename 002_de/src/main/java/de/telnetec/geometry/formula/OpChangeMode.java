/*
 * Evaluates its one argument and passes that value's printed form to the dispatcher's function
 * factory to get a mode. It installs that mode as the dispatcher's current mode and returns the
 * new mode's string form as a script string.
 */
package de.telnetec.geometry.formula;

import de.telnetec.controls.CindyFunctionFactory;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;

public class OpChangeMode extends Term {

	public OpChangeMode(CindyScriptCompiler csc) {
		super(csc);
	}

	@Override
	public FormulaValue evaluate() {
		if (testForInterruptAndShowMessage())
			return Nada.INSTANCE;
		FormulaValue val = argus[0].evaluate();
		Dispatcher dispatcher=csc.getDispatcher();
		CindyFunctionFactory cffactory = dispatcher.cffactory;
		// The move mode is built on the first call and cached in this term. It is then passed as
		// the second argument of every factory call.
		if (moveMode == null) {
			moveMode = cffactory.mode("modes.Move()", null);
		}
		dispatcher.mode.setValue(cffactory.mode(val.nicePrint(), moveMode));
		return new FormulaString(csc, dispatcher.mode.getValue().toString());
	}

	private Mode moveMode;
}
