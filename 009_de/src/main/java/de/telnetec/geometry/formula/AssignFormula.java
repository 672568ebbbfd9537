/*
 * Evaluates the right-hand argument and, when the script context is enabled, writes the value into
 * the left-hand target. The target kind is checked in order: variable reference, property access,
 * index formula, then any other assignable node.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.ScriptContext;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;

public class AssignFormula extends OperatorBase {

	/**
	 * Value from the latest execute call, kept after it returns.
	 */
	Value assigned;

	public AssignFormula(CindyScriptCompiler c) {
		super(c);
	}

	public Value execute() {
		
		// If either side is undefined, the empty node is returned and the right side is not
		// evaluated.
		if (args[0].isUndefined() || args[1].isUndefined()) {
			return EmptyNode.INSTANCE;
		}
		
		assigned = args[1].execute(); 
		
		if (((ScriptContext) compiler).enabled && args[0] instanceof VariableRef) { 
			((VariableRef) args[0]).assign(assigned);
		} else if (((ScriptContext) compiler).enabled && args[0] instanceof PropertyAccess) {		
			((PropertyAccess) args[0]).setValue(assigned);
		} else if (((ScriptContext) compiler).enabled && args[0] instanceof IndexFormula) {		
			((IndexFormula) args[0]).setElement(assigned);
		} else if (((ScriptContext) compiler).enabled && args[0] instanceof AssignableNode) {		
			((AssignableNode) args[0]).assignValue(assigned);
		}

		
		// The evaluated value is returned even when no target kind matched or the context is
		// disabled.
		return assigned;
	}

}
