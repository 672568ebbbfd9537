/*
 * Task that, when performed, prints a notice and disposes the kernel of the given main object.
 */
package de.telnetec.api;

import analyzer.AbstractTask;

final class ShutdownTask extends AbstractTask {

  private Main main;

  ShutdownTask(Main main) {
    this.main = main;
  }

  @Override
  public final void perform() {
      System.out.println("Now calling shutdown for " + main.kernel);
      main.kernel.dispose();
  }
}
