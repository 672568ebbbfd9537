package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;

/**
 * simulationtime(): the script clock of the dispatcher, advanced by the animation ticks and set
 * back to 0 by the animation controller.
 */
public class OpSimulationtime extends Term {
	public OpSimulationtime(CindyScriptCompiler csc) {
		super(csc);
	}
	public FormulaValue evaluate() {
		Complex erg = createComplexVal();
		erg.assign(csc.getDispatcher().simtime, 0);
		return erg;
	}

}
