/*
 * Pooled job that repaints a single port through its owner, skipped when the repaint queue already
 * holds many jobs. obtain binds a port to a pooled instance, and recycle clears it and releases it
 * to the static pool.
 */
package app.editor;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;

/** Lightweight graphics update job. Draws a single port */
public class RepaintJob extends Job
{
  private static int threshold = 10;

  private static JobPool pool = new JobPool(new RepaintJobFactory());
  private View port;

  RepaintJob() {}

  public static Job obtain(View port) {
    RepaintJob task = (RepaintJob) pool.obtain();
    task.port = port;
    return task;
  }

  @Override
  public String toString() {
    return "RepaintJob[" + port + "," + port.owner + "]";
  }

  @Override
  public void run() {
    // The repaint is skipped when 10 or more jobs are pending.
    if (Dispatcher.repaintNotifier.pendingJobs() < threshold) {
      // repaint just this port
      port.owner.repaintPort(port);
    }
  }

  @Override
  public void recycle() {
    port = null;
    pool.release(this);
  }

  @Override
  public boolean matches(Object handle) {
    // A job with no bound port matches any handle; otherwise it matches its port or the port's
    // owner.
    return port == null || handle == port
        || port.owner == handle;
  }
}
