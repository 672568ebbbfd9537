/*
 * Keeps the repaint notifier ticking: while the applet's running flag is set, it calls heartbeat
 * and then sleeps one second.
 */
package de.telnetec;

import de.telnetec.ports.Dispatcher;

  class HeartbeatRunnable implements Runnable {
    public void run() {
        applet.running = true;
        while (applet.running) {
          Dispatcher.repaintNotifier.heartbeat();
          applet.log("bum");
          try {
            Thread.sleep(1000L);
          } catch (InterruptedException e) {
            applet.running = false;
            e.printStackTrace();
          }
        }
    }
    
    HeartbeatRunnable(CinderellaApplet applet) {
      this.applet = applet;
    }
    
    final CinderellaApplet applet;
  }
