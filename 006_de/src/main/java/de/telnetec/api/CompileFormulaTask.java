/*
 * Script task that compiles one formula with the kernel's script compiler, evaluates it once and
 * stores the value as the task result.
 */
package de.telnetec.api;

import de.telnetec.api.scripting.Evaluable;
import de.telnetec.api.scripting.ScriptEngine;
import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;

final class CompileFormulaTask extends ScriptTask {

  private String formula;
  private String variables;
  private JythonCindyLink link;

  /**
   * Creates a task to compile and evaluate a single formula.
   */
  CompileFormulaTask(JythonCindyLink link, String formula, String var) {
    this.link = link;
    this.formula = formula;
    this.variables = var;
  }

  @Override
  public final void execute() {
    ScriptEngine compiler = link.kernel.getScriptCompiler(
        "de.telnetec.geometry.formula.CindyScriptCompiler");
    Evaluable ast = compiler.compile(formula, variables);
    MathValue v = ast.getResult();
    // A null value from evaluation becomes UndefinedValue.INSTANCE, so once execute returns
    // normally, result is never null.
    result = (v != null) ? v : UndefinedValue.INSTANCE;
  }
}
