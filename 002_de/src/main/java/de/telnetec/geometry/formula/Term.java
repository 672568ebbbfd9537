/*
 * Base of operator nodes in a formula tree: it keeps the operator text and infix flag, renders
 * itself from its arguments, passes free- and plot-variable collection down to every argument and
 * reports type mismatches. save and restore wrap the drawbuffer's graphics state.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;

import java.util.ArrayList;

public class Term extends Formula implements TermOperator {

	private String oper = "";
	boolean isInfix;
	private static final boolean DONT_REPORT_NADA_MISMATCH = true;
	protected boolean drawBufferSave;

	public boolean isInfix() {
		return isInfix;
	}

	public void setInfix(boolean i) {
		isInfix = i;
	}

	public String operText() {
		if (isInfix) {
			// Infix form uses only the first two arguments: oper "+" with a and b gives "a+b".
			return argus[0].operText() + getOper() + argus[1].operText();
		}
		return getOper() + operTextArgs();
	};

	public Term(CindyScriptCompiler csc) {
		super(csc);
	}

	public boolean isTerm() {
		return true;
	}

	public int getType() {
		return TERM;
	}

	public String getOper() {
		return oper;
	}

	public void setOper(String oper) {
		this.oper = oper;
	}

	public ArrayList<Variable> freeVars(ArrayList<Variable> vars,
			ArrayList<Formula> visited) {
		for (Formula a : argus) {
			a.freeVars(vars, visited);
		}
		return vars;
	}

	public ArrayList<Variable> plotVars(ArrayList<Variable> vars) {
		for (Formula a : argus) {
			a.plotVars(vars);
		}
		return vars;
	}

	/**
	 * Evaluates every argument; any null result suppresses the report, so a mismatch is reported
	 * only when all arguments are non-null.
	 */
	public void typeMismatchIfNoNada() {
		for (Formula fo : argus) {
			FormulaValue arg = fo.evaluate();
			if (arg.isNull()) {
				return;
			}
		}
		typeMismatch(operText(), getOper());
	}

	protected void save() {
		// The flag limits this instance to one gsave, and restore calls grestore only if a save
		// happened.
		if (!drawBufferSave) {
			csc.getDrawbuffer().gsave();
		}
		drawBufferSave = true;
	}

	protected void restore() {
		if (drawBufferSave) {
			csc.getDrawbuffer().grestore();
		}
	}

}
