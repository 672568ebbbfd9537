/*
 * Evaluates its first argument with named arguments bound for the duration: bindArguments pushes
 * and assigns each variable, the body is evaluated, and restoreArguments pops the variables again.
 */
package de.telnetec.geometry.formula;

import java.util.Vector;

public class BindArgumentsFormula extends OperatorBase {

	public BindArgumentsFormula(CindyScriptCompiler sc) {
		super(sc);
	}
	public de.telnetec.math.Value execute() {
		if (args[0].isEmpty()) return de.telnetec.math.EmptyNode.INSTANCE;
		bindArguments();
		de.telnetec.math.Value restVal=evaluate(args[0]);
		restoreArguments();
		return restVal;
	}
	/**
	 * Holds only the variables that were actually pushed, so restoreArguments pops exactly as many
	 * as were pushed. The list belongs to the instance and is cleared at the start of each bind.
	 */
	private Vector boundVariables = new Vector();
	void bindArguments() {
		boundVariables.removeAllElements();
		for (int i = 0; i<getNamedArguments().size(); i++) {
			NamedArgument arg = (NamedArgument) getNamedArguments().get(i);
			String name = arg.getName();
			VariableRef m = compiler.variables.lookup(name);
			de.telnetec.math.Value val = arg.args[0].execute();
			// A name that looks up to an empty reference, or a value that is empty, is skipped and
			// nothing is pushed.
			if (!m.isEmpty() && !val.isEmpty()) {
				m.push();
				m.assign(val);
				boundVariables.add(m);
			}
		}
	}
	void restoreArguments() {
		for (int i = 0; i<boundVariables.size(); i++) {
			((VariableRef) boundVariables.elementAt(i)).pop();
		}
	}
}
