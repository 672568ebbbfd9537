/*
 * Evaluates the second argument once for each element of the first argument's list, with each
 * element bound in turn to a loop variable pushed for the loop. It returns the last body result,
 * or empty for an empty list. prepare runs first because isListOfVariable reads the list and loop
 * variable it sets.
 */
package de.telnetec.geometry.formula;

import java.util.ArrayList;

public class MapOp extends OperatorBase {

	BaseFormula loopVariable;
	de.telnetec.math.Value list;
	BaseFormula body;

	public MapOp(CindyScriptCompiler c) {
		super(c);
	}

	/**
	 * The list must have type code 14 and the loop variable type code 8; otherwise evaluate
	 * reports an error.
	 */
	boolean isListOfVariable() {
		return 
			(list.typeCode() == 14) 
			&&
			(loopVariable.typeCode() == 8)
			;
	}

	void prepare() {
		de.telnetec.math.Value res = args[0].evaluate();
		list = res.asList();
		body = args[1];
		loopVariable = BaseFormula.createFor(compiler.variables);
	 }


	public de.telnetec.math.Value evaluate() {
		if (args[0].isEmpty() || args[1].isEmpty())
			return de.telnetec.math.EmptyNode.INSTANCE;

		prepare();

		if (isListOfVariable()) {
			ArrayList list = ((ComplexMatrix) this.list);
			((VariableRef) loopVariable).push();
			de.telnetec.math.Value result3 = de.telnetec.math.EmptyNode.INSTANCE;
			// An abort ends the loop early, but pop still runs afterwards, so the variable's frame
			// depth is restored.
			for(int i = 0; i < list.size() && !checkAborted(); i++) {
				de.telnetec.math.Value elem = ((de.telnetec.math.Value) list.get(i));
				((VariableRef) loopVariable).assign(elem);
				result3 = body.evaluate();
			}
			((VariableRef) loopVariable).pop();
			return result3;

		} else {
			reportError();
			return de.telnetec.math.EmptyNode.INSTANCE;
		}
	}

}
