/*
 * Switches the editor mode to the one named by the argument's string form, building it through the
 * mode factory with a cached move mode as its second parameter. It returns the active mode's
 * string.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.modes.Mode;
import de.telnetec.ports.CindyController;

public class MoveModeFormula extends CompoundFormula {

	/**
	 * Created from "modes.Move()" on the first evaluation and reused for every later call.
	 */
	private Mode mode;

	public MoveModeFormula(CindyScriptCompiler ec) {
		super(ec);
	}

	@Override
	public final Expression evaluate() {
		// An aborted run returns blank before the argument is evaluated.
		if (isAborted())
			return BlankFormula.INSTANCE;
		Expression arg = args[0].evaluate();

		CindyController ec = context.getPorts();
		Globals.ModeFactory fac = ec.modeFactory;
		if (mode == null)
			mode = fac.create("modes.Move()", null);

		Mode m = fac.create(arg.toString2(), mode);
		ec.modeSwitcher.setMode(m);

		return new StringValue(context, ec.modeSwitcher.getMode()
				.toString());
	}
}
