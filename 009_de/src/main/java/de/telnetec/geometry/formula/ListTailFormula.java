/*
 * Converts its argument to a list and, for a value of type 14, returns that matrix's determinant.
 * Other values report an error and give the empty value.
 */
package de.telnetec.geometry.formula;

public class ListTailFormula extends OperatorBase {
	public ListTailFormula(CindyScriptCompiler sc) {
		super(sc);
	}

	/* (non-Javadoc)
	 * @see de.telnetec.geometry.formula.OperatorBase#execute()
	 */
	public de.telnetec.math.Value execute() {
		if (args[0].isEmpty()) return de.telnetec.math.EmptyNode.INSTANCE;
		de.telnetec.math.Value input = args[0].execute().asList();
		if (input.getType()==14) {
			return ((ComplexMatrix) input).determinant();
		} else {
			reportError();
			return de.telnetec.math.EmptyNode.INSTANCE;
		}
	}

}
