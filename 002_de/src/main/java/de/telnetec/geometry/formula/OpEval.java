/*
 * Evaluates its argument with each modifier acting as a temporary value for the variable of the
 * same name. Variables and blocks receive the modifiers and handle them themselves. For other
 * terms, preHandleModifiers pushes local values before evaluation and postHandleModifiers removes
 * them afterwards, so the two calls must stay paired around the evaluation.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.Vector;

public class OpEval extends Term {

  public OpEval(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

  public FormulaValue evaluate() {
    if (argus[0].isNull())
      return Nada.INSTANCE;
    if (argus[0] instanceof Variable) {
      argus[0].setModifiers(getModifiers());
      return evaluateAndVal(argus[0]);
    }
    if (argus[0] instanceof OpBlock) {
      System.err.println("EVALUATE BLOCK");
      argus[0].setModifiers(getModifiers());
      return evaluateAndVal(argus[0]);
    }
    preHandleModifiers();
    FormulaValue val = evaluateAndVal(argus[0]);
    postHandleModifiers();
    return val;

  }

  private Vector varlist = new Vector();

  /**
   * A modifier is skipped when its key names no variable or its value is null. Each variable that
   * does get a local value is recorded in varlist so postHandleModifiers can remove exactly those
   * values.
   */
  void preHandleModifiers() {
    varlist.removeAllElements();
    for (int i = 0; i < getModifiers().size(); i++) {
      OpModifier mod = getModifiers().get(i);
      String key = mod.getKey();
      FormulaValue found = csc.getDispatcher().namespace.getVariable(key);
      FormulaValue value = mod.argus[0].evaluate();
      if (found.isNull() || value.isNull())
        continue;
      Variable var = (Variable) found;
      var.createLocalVar();
      var.setValue(value);
      varlist.add(found);
    }
  }

  void postHandleModifiers() {
    for (int i = 0; i < varlist.size(); i++) {
      Variable var = (Variable) varlist.elementAt(i);
      var.removeLocalVar();
    }
  }
}
