package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

/**
 * simulation(): the physics simulation of the dispatcher, so that scripts can inspect it; Nada
 * while there is none.
 */
public class OpSimulation extends Term {
	public OpSimulation(CindyScriptCompiler csc) {
		super(csc);
	}
	public FormulaValue evaluate() {
		if (csc.getDispatcher().simulation == null)
			return Nada.INSTANCE;
		return csc.getDispatcher().simulation;
	}

}
