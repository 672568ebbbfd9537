package de.telnetec.api;

import analyzer.AbstractTask;

/**
 * A task that can be performed inside a working thread.
 * After execution, the result field contains the outcome of the task.
 */
public
abstract class ScriptTask extends AbstractTask {

  public Object result;

  /**
   * Put the work here; perform is final and only delegates. Set result for callers.
   */
  public abstract void execute();

  @Override
  public final void perform() {
    execute();
  }
}
