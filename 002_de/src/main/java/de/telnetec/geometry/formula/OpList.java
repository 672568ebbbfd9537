/*
 * Joins two statements as a sequence: evaluation runs the first for its effects and yields the
 * second. The printing methods drop an absent side instead of showing an empty slot.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.io.PrintStream;

/** Statement sequence: evaluates both arguments and returns the value of the last present one. */

public class OpList extends Term {

  public OpList(CindyScriptCompiler dispatcher) {
    super(dispatcher);
  }

  public FormulaValue evaluate() {
    if (argus[0].isNull() && argus[1].isNull())
      return Nada.INSTANCE;

    // Only the first is present, so its value is the result.
    if (!argus[0].isNull() && argus[1].isNull())
      return argus[0].evaluate();

    // Both are present: the first runs only for its effects, and its value is discarded.
    if (!argus[0].isNull() && !argus[1].isNull())
      argus[0].evaluate();

    // Covers both the only-second case and the tail of the both-present case.
    if (!argus[1].isNull()) {
      return argus[1].evaluate();
    }

    return Nada.INSTANCE;
  }

  @Override
  public void structuredPrint(PrintStream out, int il) {
    // handle group specially - no indent
    structuredPrintArgs(out, il);
  }

  @Override
  public String operTextArgs() {
    if (argus[0].isNull() && argus[1].isNull())
      return "";
    if (argus[0].isNull())
      return argus[1].operText();
    if (argus[1].isNull())
      return argus[0].operText();
    // Prefix form, e.g. a and b print as "(a,b)".
    return "(" + argus[0].operText() + "," + argus[1].operText() + ")";
  }

  @Override
  public String operText() {
    // Infix form joins the sides with the operator text, again dropping a missing side.
    if (isInfix) {
      if (argus[0].isNull() && argus[1].isNull())
        return "";
      if (argus[0].isNull())
        return argus[1].operText();
      if (argus[1].isNull())
        return argus[0].operText();
      return argus[0].operText() + getOper() + argus[1].operText();
    } else
      return getOper() + operTextArgs();
  }

}
