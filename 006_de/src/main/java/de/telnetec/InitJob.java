/*
 * Runs as a scheduled task that makes the applet build its port, calling makePort with true, and
 * logs when it starts and finishes; toString labels the task with the applet's name.
 */
package de.telnetec;

import analyzer.AbstractTask;

final class InitJob extends AbstractTask {
  private CindyApplet applet;

  InitJob(final CindyApplet applet) {
    this.applet = applet;
  }

  @Override
  public final void execute() {
    applet.debug("Init-Job execute() started");
    applet.makePort(true);
    applet.debug("Init-Job execute() finished");
  }

  @Override
  public final String toString() {
    return "Init (" + applet.getName() + ")";
  }
}
