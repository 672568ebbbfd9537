/*
 * Job that runs the wrapped job, then notifies one thread waiting on lock, even when the job
 * throws.
 */
package de.telnetec.toolkit;

import de.telnetec.kernel.Job;
import de.telnetec.kernel.UncachedJob;

public class JobEvent extends UncachedJob {
  private Job j;
  final private Object lock;
  public JobEvent(Job j, Object lock){
    this.j=j;
    this.lock=lock;
  }
  public void execute() {
    try {
      j.execute();
    } finally {
      synchronized(lock){
        lock.notify();
      }
    }
  }
}
