package de.telnetec.api;

/**
 * A task that can be performed inside a working thread.
 * After execution, the result field contains the outcome of the task.
 */
public
abstract class ScriptTask implements Runnable {

  public Object result;

  /**
   * Put the work here; run is final and only delegates. Set result for callers.
   */
  public abstract void execute();

  @Override
  public final void run() {
    execute();
  }
}
