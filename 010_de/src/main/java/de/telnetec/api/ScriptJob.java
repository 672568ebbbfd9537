/*
 * Compiles a script in the background through a compiler that the kernel creates, and publishes
 * the outcome in public fields. errorInfo is filled when the compile result reports errors,
 * formulaResult and resultText hold the value and its text formatted with the kernel's settings,
 * and a thrown RuntimeException is kept in error. completed is set after execute2's work, before
 * the status change and repaint, while done is set by BackgroundJob afterwards.
 */
package de.telnetec.api;

import de.telnetec.Application;
import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.api.scripting.ScriptResult;
import de.telnetec.math.MathValue;
import de.telnetec.ports.ActionContext;
import de.telnetec.ports.Port;

import org.apache.log4j.Logger;

public class ScriptJob extends BackgroundJob {

  private static final Logger logger = Logger.getLogger(ScriptJob.class.getName());

  public boolean completed;
  public MathValue formulaResult;
  public String resultText;
  public String errorInfo;
  public RuntimeException error;

  private final String source;
  private ActionContext callback;
  private Port kernel;
  private String script;


  public ScriptJob(String source, Port element, ActionContext callback,String script) {
    this.source = source;
    kernel = element;
    this.callback = callback;
    this.script = script;
  }


  @Override
  public void execute2() {
    try {
      // A fresh compiler is obtained by class name for each run.
      ScriptCompiler mc = kernel.createCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
      ScriptResult result = mc.compile(source,script);
      if (result.hasErrorInfo()) {
        errorInfo = result.toString();
      }
      // The callback context is handed to the compiler after compiling, not before.
      mc.setContext(callback);
      formulaResult = result.getFormula();
      if (formulaResult != null) {
        resultText = formulaResult.format(kernel.settings);
      } else
        resultText = "";
    } catch (RuntimeException e) {
      this.error = e;
      // When the exception came before resultText was set, it becomes empty, so readers can rely
      // on it being non-null.
      if (resultText == null)
        resultText = "";
      logger.warn("Script failed: " + source, e);
    }
    // Set on success and on failure alike; check error to tell them apart.
    completed = true;
    kernel.setStatus(3);
    Application.scheduler.repaint(kernel);
  }

}
