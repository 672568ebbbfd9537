/*
 * Prints its argument to the console as the source expression followed by " ==> " and the value,
 * and also writes the value to standard error; it always returns Nada. An interrupt check comes
 * first.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpErr extends Term {

  public OpErr(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

  boolean dirty;
  Object val;

  public FormulaValue evaluate() {
    if (testForInterruptAndShowMessage())
      return Nada.INSTANCE;
    if (argus[0].isNull()) {
      csc.getAssignments().addKonsoleTextLine("___");
      return Nada.INSTANCE;
    }
    dirty = true;
    FormulaValue value = argus[0].evaluate();
    // Used as the printed text when evaluate returns null.
    String s = "_?_";
    if (value != null)
      s = value.nicePrint(csc.getDispatcher().formatter);
    if (argus[0].getExpr() != null) {
      csc.getAssignments().addKonsoleTextLine(argus[0].getExpr() + " ==> " + s);
      System.err.println("===>" + s);
    } else
      csc.getAssignments().addKonsoleTextLine("??? ==> " + s);
    return Nada.INSTANCE;
  }
}
