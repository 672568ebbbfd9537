/*
 * Requests a repaint of the ports controller's display and returns the blank value without reading
 * any arguments.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.ports.CindyController;

public class RepaintFormula extends CompoundFormula {

	public RepaintFormula(CindyScriptCompiler ec) {
		super(ec);
	}

	@Override
	public final Expression evaluate() {
		CindyController cc = context.getPorts();
		cc.display.repaint();
		return BlankFormula.INSTANCE;
	}
}
