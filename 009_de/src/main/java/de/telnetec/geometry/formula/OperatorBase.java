/*
 * Base for operator nodes. It reports type code 6, holds an operator name, and prints either as
 * left, name and right when the infix flag is set, or as the name followed by the argument list.
 * collectVariables visits every argument in order.
 */
package de.telnetec.geometry.formula;

import java.util.Vector;

public class OperatorBase extends BaseFormula implements FormulaSink {
	private String text3 = "";

	boolean infix;

	/**
	 * Only switches between infix and prefix printing in signature.
	 */
	public void setVisible(boolean flag) { infix = flag; }

	public String signature() {
		if (infix) return describeArg(args[0]) + getOperatorName() + describeArg(args[1]);

		return getOperatorName() + argListString();
	}

	public OperatorBase(CindyScriptCompiler c) {
            super(c); 
        }

	public boolean isOperator() { return true; }
	
	public int typeCode() {
		return 6;
	}

	public String getOperatorName() {
		return text3;
	}

	public void setName(String name) {
		text3 = name;
	}

	public Vector /* BaseFormula */ collectVariables(Vector /* BaseFormula */ result) {
		for (int i = 0; i < args.length; i++)
			args[i].collectVariables(result);

		return result;
	}


	/**
	 * Each argument is evaluated again here. If any result is empty no error is recorded;
	 * otherwise the signature and operator name are passed to setError.
	 */
	public void reportError() {
		for (int i = 0; i < args.length; i++) {
			if (args[i].evaluate().isEmpty()) {
				return;
			}
		}
		setError(signature(), getOperatorName());
	}

}
