/*
 * Runs the subclass's execute2 work, then sets done so callers can poll for completion.
 */
package de.telnetec.api;

import matrix.StartJob;

public abstract class BackgroundJob extends StartJob {
  public Object result;
  public boolean done;

  @Override
  public void execute() {
    execute2();
    done = true;
  }

  public abstract void execute2();
}
