/*
 * Pooled job that redraws every port of one document, skipped when the repaint queue is already
 * busy. obtain takes a job from the shared static pool and binds it to a document, run redraws,
 * and recycle clears the document and returns the job to the pool.
 */
package app.editor;

import de.telnetec.ports.Dispatcher;

/** Lightweight graphics update job. Redraws all ports at once */
public class RepaintAllJob extends Job
{
  /**
   * run redraws only while fewer than 10 jobs are pending.
   */
  private int threshold = 10;

  private static JobPool pool = new JobPool(new RepaintAllJobFactory());
  private Dispatcher document;

  @Override
  public boolean matches(Object handle) {
    // caution, this is a document in this case
    return handle == document;
  }

  RepaintAllJob() {}

  @Override
  public String toString() {
    return "RepaintAll[" + document + "]";
  }

  public static Job obtain(Dispatcher document) {
    RepaintAllJob job = (RepaintAllJob) pool.obtain();
    job.document = document;
    return job;
  }

  @Override
  public void run() {
    if (Dispatcher.repaintNotifier.pendingJobs() < threshold) {
      document.redrawAll();
    }
  }

  @Override
  public void recycle() {
    // The document is cleared before release, so a pooled job holds no reference to it.
    document = null;
    pool.release(this);
  }

  @Override
  public Dispatcher getDocument() {
    return document;
  }
}
