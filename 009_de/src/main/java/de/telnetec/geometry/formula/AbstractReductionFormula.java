/*
 * Folds a list argument into one value from left to right. execute evaluates the first argument as
 * a list and takes a copy of its first element as the start value. It then combines that value
 * with each later element through one of three hooks, picked by the operand types. Subclasses
 * override the hooks; here each one returns the empty value. prepareOperands must run before
 * getOperand, because it sets the list and the slot state that getOperand reads.
 */
package de.telnetec.geometry.formula;

public abstract class AbstractReductionFormula extends OperatorBase {
	de.telnetec.math.Value listValue;
	BaseFormula matrixSlot;
	BaseFormula activeMatrix;
	protected AbstractReductionFormula(CindyScriptCompiler sc) {
		super(sc);
	}
	/**
	 * Called for a pair whose type codes are both 1. By default it replaces the running result
	 * with the empty value.
	 */
	protected de.telnetec.math.Value combineReal(de.telnetec.math.BooleanValue a, de.telnetec.math.BooleanValue b) {
		return de.telnetec.math.EmptyNode.INSTANCE;
	}
	protected de.telnetec.math.Value combineVectors(StringValue a, StringValue b) {
		return de.telnetec.math.EmptyNode.INSTANCE;
	}
	protected de.telnetec.math.Arithmetic combineComplex(de.telnetec.math.Arithmetic a, de.telnetec.math.Arithmetic b) {
		return de.telnetec.math.EmptyNode.INSTANCE;
	}
	void prepareOperands() {
		listValue = args[0].execute().asList();
		matrixSlot = de.telnetec.math.EmptyNode.INSTANCE;
		activeMatrix = BaseFormula.loopVariable(compiler.variables);
	}
	/**
	 * When matrixSlot holds an expression, the element is assigned to the loop variable and the
	 * expression's result is used instead of the raw element. In both cases resolvePointValue is
	 * applied last.
	 */
	public de.telnetec.math.Value getOperand(int i) {
		ComplexMatrix list = (ComplexMatrix) listValue;
		de.telnetec.math.Value value;
		if (matrixSlot.isEmpty()) {
			value = (de.telnetec.math.Value) list.get(i);
		} else {
			de.telnetec.math.Value x = (de.telnetec.math.Value) list.get(i);
			((VariableRef) activeMatrix).assign(x);
			value = matrixSlot.execute();
		}
		return BaseFormula.resolvePointValue(value);
	}
	public de.telnetec.math.Value execute() {
		if (args[0].isEmpty())
			return de.telnetec.math.EmptyNode.INSTANCE;
		if (checkAborted())
			return de.telnetec.math.EmptyNode.INSTANCE;
		prepareOperands();
		if (listValue.getType()==14) {
			// A loop variable that is not a VariableRef is replaced by a fresh one and an error is
			// reported, but the reduction still goes on.
			if (!activeMatrix.isEmpty() && !(activeMatrix instanceof VariableRef)) {
				activeMatrix = BaseFormula.loopVariable(compiler.variables);
				reportError();
			}
			// The loop variable's outer value is pushed only when getOperand will overwrite it,
			// and it is popped under the same test after the loop.
			if (!matrixSlot.isEmpty()) {
				((VariableRef) activeMatrix).push();
			}
			ComplexMatrix list = (ComplexMatrix) listValue;
			de.telnetec.math.Value reduction = de.telnetec.math.EmptyNode.INSTANCE;
			// An empty list returns the empty value, and an empty first element leaves the start
			// value empty.
			if (list.size() > 0) {
				de.telnetec.math.Value op = getOperand(0);
				if (!op.isEmpty()) reduction = op.copy();

			}
			// Example: for defined elements a, b, c the result is
			// combineComplex(combineComplex(copy of a, b), c). A pair that matches no branch is
			// skipped and the running result is kept.
			for (int i = 1; i < list.size(); i++) {
				de.telnetec.math.Value op = getOperand(i);
				if (op.isDefined() && reduction.isDefined()) {
					reduction = (de.telnetec.math.Value) combineComplex((de.telnetec.math.Arithmetic) reduction, (de.telnetec.math.Arithmetic) op);

				} else if (op.getType()==1 && reduction.getType()==1) {
					reduction = combineReal((de.telnetec.math.BooleanValue) reduction, (de.telnetec.math.BooleanValue) op);
				} else if (op.getType()==13 && reduction.getType()==13) {
					reduction = combineVectors((StringValue) reduction, (StringValue) op);
				}
			}
			if (!matrixSlot.isEmpty()) {
				((VariableRef) activeMatrix).pop();
			}
			return reduction;
		} else {
			reportError();
			return de.telnetec.math.EmptyNode.INSTANCE;
		}
	}
}
