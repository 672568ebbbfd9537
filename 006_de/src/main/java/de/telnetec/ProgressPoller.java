/*
 * Keeps the job scheduler alive by polling it once a second from its own thread, for as long as
 * the applet's shared heartIsBeating flag stays true.
 */
package de.telnetec;

import de.telnetec.ports.Dispatcher;

final class ProgressPoller implements Runnable {
  private CindyApplet applet;

  ProgressPoller(final CindyApplet applet) {
    this.applet = applet;
  }

  /*
   * Polls the application once per second until stopped or interrupted.
   */
  @Override
  public final void run() {
    // The flag is set here, so clearing it on the applet from elsewhere stops the loop after the
    // current sleep.
    applet.heartIsBeating = true;
    while (applet.heartIsBeating) {
      Dispatcher.jobs.ensureJobSchedulerIsRunning();
      applet.debug("bum");
      try {
        Thread.sleep(1000);
      } catch (final InterruptedException e) {
        // An interrupt ends polling by clearing the same shared flag the loop tests.
        applet.heartIsBeating = false;
        e.printStackTrace();
      }
    }
  }
}
