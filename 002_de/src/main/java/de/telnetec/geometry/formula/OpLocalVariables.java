/*
 * Declares local variables: each argument that is a Variable gets a new local binding via
 * createLocalVar. The call yields Nada, prints nothing in structured output and shows as ".....".
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.io.PrintStream;

public class OpLocalVariables extends Term {

  public OpLocalVariables(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

  Object val;

  public FormulaValue evaluate() {
    // type 8: variable
    for (Formula o : argus)         
            if (o.getType() == VARIABLE)
              ((Variable) o).createLocalVar();
    return Nada.INSTANCE;
  }

  @Override
  public void structuredPrint(PrintStream out, int i) {
    return;
  }

  @Override
  public String operText() {
    return ".....";
  }
}
