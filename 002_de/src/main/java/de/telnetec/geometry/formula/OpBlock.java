/*
 * Turns its body into a function value whose free variables are bound to the values they hold at
 * the time of evaluation.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.io.PrintStream;
import java.util.ArrayList;

public class OpBlock extends Term {
	public OpBlock(CindyScriptCompiler csc) {
		super(csc);
	}

	FormulaValue val;

	@Override
	public FormulaValue evaluate() {
		if (argus[0].isNull()) {
			return Nada.INSTANCE;
		}
		val = argus[0];
		OwnFunction f = new OwnFunction(csc);
		f.setRightSide((Formula) val);

		// Each free variable of the body is captured with its current value, so later changes to
		// the variable do not reach the function.
		ArrayList<Variable> free = new ArrayList<Variable>();
		((Formula) val).freeVars(free, null);

		for (Variable var : free) {
			f.addBinding(var, var.evaluate());
		}
		return f;
	}

	/**
	 * Nothing is printed for a block.
	 */
	@Override
	public void structuredPrint(PrintStream out, int before) {

	}

	@Override
	public String operText() {
		// The block's text shows as a placeholder, not as its body.
		return ".....";
	}
}
