/*
 * Map-style loop in which prepare takes the list from the first argument, the loop variable from
 * the second and the body from the third. MapOp's execute runs the loop only after all three
 * arguments are checked as defined.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;

import java.util.Vector;

public class ConditionalFormula extends MapOp {



	public ConditionalFormula(CindyScriptCompiler c) {
		super(c);
	}

	public Value execute() {
		
		if (args[0].isUndefined() || args[1].isUndefined() || args[2].isUndefined()) {
			return EmptyNode.INSTANCE;
		}
		
		return super.execute();
	}

	void prepare() {
		list = args[0].execute().asCindyList();
		body = args[2];
		loopVariable = args[1];
	}

	// the loop variable is bound by this formula and is not collected
	public Vector collectVariables(Vector data) {
		super.collectVariables(data);
		if (args[1] instanceof VariableRef) {
			// Vector.remove drops only the first entry equal to the loop variable.
			data.remove(args[1]);
		}
		return data;
	}

	
	
}
