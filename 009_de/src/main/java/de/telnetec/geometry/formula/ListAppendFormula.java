/*
 * Appends its second argument as one new last element to a copy of the first argument's list. It
 * can also render itself back to source text, either infix or as a call.
 */
package de.telnetec.geometry.formula;

public class ListAppendFormula extends OperatorBase {
	public ListAppendFormula(CindyScriptCompiler sc) {
		super(sc);
	}

	/* (non-Javadoc)
	 * @see de.telnetec.geometry.formula.OperatorBase#execute()
	 */
	public de.telnetec.math.Value execute() {
		if (args[0].isEmpty()) return de.telnetec.math.EmptyNode.INSTANCE;
		// An empty second argument returns the first argument's value as it is, without list
		// conversion.
		if (args[1].isEmpty()) return args[0].execute();

		de.telnetec.math.Value input = args[0].execute().asList();
		de.telnetec.math.Value append = args[1].execute();
		if (input.getType()==14) {
			// A new list is filled, so the input list is left unchanged. A list argument is added
			// as one nested element, so [1,2] with [3] gives [1,2,[3]].
			ComplexMatrix result = newList();
			ComplexMatrix m = (ComplexMatrix) input;
			for (int i=0; i<m.size(); i++)
				result.add((de.telnetec.math.Value) m.get(i));
			result.add(append);
			return result;
		} else {
			reportError();
			return de.telnetec.math.EmptyNode.INSTANCE;
		}

	}
	/**
	 * Empty arguments are left out, and a lone argument is written without parentheses.
	 */
	public String argListString() {
		if (args[0].isEmpty() && args[1].isEmpty()) {
			return "";
		} else if (args[0].isEmpty()) {
			return args[1].signature();
		} else if (args[1].isEmpty()) {
			return args[0].signature();
		} else {
			return "("+args[0].signature()+","+args[1].signature()+")";
		}
	}
	public String signature() {
		// The infix form writes the operator text between the two signatures; otherwise the
		// operator text is followed by argListString.
		if (infix) {
			if (args[0].isEmpty() && args[1].isEmpty())
				return "";
			else if (args[0].isEmpty())
				return args[1].signature();
			else if (args[1].isEmpty())
				return args[0].signature();
			else
				return args[0].signature()+getText()+args[1].signature();
		} else {
			return getText()+argListString();
		}
	}
}
