package de.telnetec;

import de.telnetec.ports.Dispatcher;

/**
 * Makes sure the job scheduler is running about once a second until the thread is interrupted, which
 * ends the loop.
 */
class KeepAliveRunnable implements Runnable {
	final CindyApplet applet;
	KeepAliveRunnable(CindyApplet applet) {
		this.applet = applet;
	}
	public void run() {
		boolean keepAlive = true;
		while (keepAlive) {
			Dispatcher.jobs.ensureJobSchedulerIsRunning();
			applet.debug("bum");
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				keepAlive = false;
				e.printStackTrace();
			}
		}
	}
}
