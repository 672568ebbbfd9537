package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Resets a function to its predefined right side, or removes the
 * function when there is none.
 */
public class OpRemoveDefinition extends Term {
	public OpRemoveDefinition(CindyScriptCompiler csc) {
		super(csc);
	}

	/**
	 * Acts only when the argument is a function wrapper (type 9); always returns Nada.
	 */
	public FormulaValue evaluate() {
		// nur bei Funktionen/Regeln möglich
		if (argus[0].getType() == FUNCTIONWRAPPER) {
			FunctionWrapper fw = (FunctionWrapper) argus[0];
			// Get the predefined function
			Formula prefun = fw.getFun().getRightSidePredefined();
			// The predefined right side is installed before the null check, so it is set even when
			// the function is then removed from the namespace.
			fw.getFun().setRightSide(prefun);
			
			if (!prefun.isNull()) {
				ArrayList<Formula> args = fw.getArgs();
				// The wrapper's arguments go into a new list, so the predefined side gets its own
				// list object.
				ArrayList<Formula> list = new ArrayList<Formula>(args.size());
				for (Formula f : args) {
					list.add(f);
				}
				prefun.setArguments(list);
			} else {
				// Remove locally defined function 
				String key = fw.getFun().getOper();
				csc.getDispatcher().namespace.removeFunction(key);
			}
			
			
	
		}

		return Nada.INSTANCE;

	}

	/**
	 * If the function is declared locally (local variables): if the arguments
	 * of the right side are NOT local, i.e. not in the argument list of the
	 * dynamic scope, add them to the list of free variables.
	 */
	@Override
	public ArrayList<Variable> freeVars(ArrayList<Variable> vars, ArrayList<Formula> visited) {
		// With either argument null, no variables are collected.
		if (argus[0].isNull() || argus[1].isNull()) {
			return vars;
		}
		FormulaValue val = argus[1];
		if (argus[0] instanceof Variable) {
			// A plain variable being defined is not free itself.
			vars.remove(argus[0]);
		}

		if (argus[0].getType() == FUNCTIONWRAPPER && val instanceof Formula) {
			ArrayList<Variable> v = new ArrayList<Variable>(5);
			argus[1].freeVars(v,visited);
			FunctionWrapper fw = (FunctionWrapper) argus[0];
			// The function's parameters are bound inside the right side; the other variables are
			// added, each only once.
			v.removeAll(fw.getArgs());
			for (Iterator<Variable> iter = v.iterator(); iter.hasNext();) {
				Variable aV = iter.next();
				if (!vars.contains(aV)) {
					vars.add(aV);
				}
			}
		}
		return vars;
	}

	public String operText() {
		return ".....";
	}

	public void structuredPrint(PrintStream out, int indent) {
		for (int j = 0; j < indent; j++)
			out.print(" ");
		out.println(getIdentifier());
		if (argus[0].getType() == FUNCTIONWRAPPER) {
			FunctionWrapper fw = (FunctionWrapper) argus[0];
			ArrayList<String> varnames = new ArrayList<String>();
			ArrayList<Formula> args = fw.getArgs();
			for (Formula f : args) {
				varnames.add(f.getExpr());
			}
			// Parameter names are bound only while both subtrees print, then unbound.
			csc.addVarbindings(varnames);
			structuredPrint(argus[0], out, indent + 2);
			structuredPrint(argus[1], out, indent + 2);
			csc.remVarbindings(varnames);
		} else {
			structuredPrint(argus[0], out, indent + 2);
			structuredPrint(argus[1], out, indent + 2);
		}
	}
}
