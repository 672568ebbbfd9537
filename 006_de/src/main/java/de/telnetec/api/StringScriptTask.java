package de.telnetec.api;

import de.telnetec.Application;
import de.telnetec.api.scripting.Evaluable;
import de.telnetec.api.scripting.ScriptEngine;
import de.telnetec.math.MathValue;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

/**
 * An action that compiles and runs a single cinderella script expression inside
 * a kernel thread. The formatted result can be obtained from
 * {@code result2}.
 * 
 * The expression is evaluated with the given view.
 */
public final class StringScriptTask extends ScriptTask {

  /**
   * After execute this is never null; a missing result gives "".
   */
  public String result2;

  private final String script;
  private ViewPort scriptPort;
  private Dispatcher kernel;
  private String expression;

  public StringScriptTask(String expression, Dispatcher kernel,
      ViewPort scriptPort, String script) {
    this.script = expression;
    this.kernel = kernel;
    this.scriptPort = scriptPort;
    this.expression = script;
  }

  @Override
  public final void execute() {
    ScriptEngine compiler = kernel
        .getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
    Evaluable ast = compiler.compile(script, expression);
    // The view is set after compiling but before getResult evaluates.
    compiler.setView(scriptPort);
    MathValue v = ast.getResult();
    if (v != null) {
      // Formatted with the kernel's observers.
      result2 = v.format(kernel.observers);
    } else {
      result2 = "";
    }

    // Render stage and repaint run after evaluation, so changes made by the script are drawn.
    kernel.renderStage(3);
    Application.dispatcher.repaint(kernel);
  }
}
