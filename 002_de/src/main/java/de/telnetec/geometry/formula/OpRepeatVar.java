/*
 * Runs the repeat loop with a named loop variable (the second argument) and the third argument as
 * body, instead of the namespace's run variable. The count still comes from the first argument.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec2;

import java.util.ArrayList;

public class OpRepeatVar extends OpRepeat {
	public OpRepeatVar(CindyScriptCompiler csc) {
		super(csc);
	}

	Vec2 tmp = new Vec2();
	Complex c = new Complex();

	/**
	 * OpRepeat.evaluate calls this, so overriding it is what redirects the loop variable and body.
	 */
	void setControllingVariables() {
		number = argus[0].evaluate();

		prog = argus[2];
		lauf = argus[1];
	}

	public FormulaValue evaluate() {
		// All three arguments must be present before the inherited loop runs.
		if (argus[0].isNull() || argus[1].isNull() || argus[2].isNull()) {
			return Nada.INSTANCE;
		}

		return super.evaluate();

	}

	public ArrayList<Variable> freeVars(ArrayList<Variable> vars, ArrayList<Formula> visited) {
		super.freeVars(vars, visited);
		// The loop binds this variable itself, so it is dropped from the free and plot variables.
		if (argus[1] instanceof Variable) {
			vars.remove(argus[1]);
		}
		return vars;
	}

	public ArrayList<Variable> plotVars(ArrayList<Variable> vars) {
		super.plotVars(vars);
		if (argus[1] instanceof Variable) {
			vars.remove(argus[1]);
		}
		return vars;
	}
}
