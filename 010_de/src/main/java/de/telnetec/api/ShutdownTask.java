/*
 * Job that, when executed, logs the given Main's kernel and calls that kernel's shutdown.
 */
package de.telnetec.api;

import matrix.StartJob;

class ShutdownTask extends StartJob {
  final Main mainApi;

  ShutdownTask(Main mainApi) {
    this.mainApi = mainApi;
  }

  @Override
  public void execute() {
    System.out.println("Now calling shutdown for " + mainApi.kernel);
    mainApi.kernel.shutdown();
  }
}
