package de.telnetec.ports;

import de.telnetec.geometry.Construction;
import de.telnetec.kernel.Job;
import de.telnetec.kernel.UncachedJob;

import java.util.Observable;
import java.util.Observer;

/**
 *
 * Observes changes of color or number formats and serves as Dispatcher- job to
 * trigger rereading of the number formats
 *
 */
// The actual reparsing must be done in the kernel context,
// therefore the work is queued as a Dispatcher job.
public class FormatUpdater
    implements Observer
{
  Dispatcher kernel;

  public FormatUpdater(Dispatcher c)
  {
    kernel = c;
  }

  public void update(Observable o, Object val)
  {
    Job j = new UncachedJob()
    {
      @Override
      public void execute()
      {
        // Both fields are read when the job runs, not when update is called, and either may be
        // null by then.
        Construction construction = kernel.construction;
        if (construction != null)
        {
          construction.reparseTexts(null);
        }
        ViewPortVector viewPortVector = kernel.ports;
        if (viewPortVector != null)
        {
          viewPortVector.forceRecalc();
        }
      }
    };
    // update only queues work and requests a repaint; the reparse and recalculation happen later
    // when the dispatcher runs the job.
    Dispatcher.jobs.addJob(j);
    Dispatcher.jobs.requestRepaint(kernel);
  }
}
