/*
 * Queues work for a single worker thread started in the constructor. Three lists share one lock: a
 * FIFO repaint list, a timed list kept sorted by due time, and a FIFO task list. Each insertion
 * notifies the lock to wake the worker. pendingRepaints maps a document or view to its outstanding
 * repaint job so that repeated requests collapse into one, and the remove methods cancel matching
 * jobs, including the worker's current one, before unlinking them.
 */
package app.editor;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortList;
import de.telnetec.ports.View;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class JobScheduler {

	static final Logger logger=
		Logger.getLogger("de.telnetec.kernel.JobScheduler");

	/**
	 * Monitor held by the queue-changing methods; notify on it is used to wake the worker.
	 */
	final Object lock=new Object();

    /**
     * The repaint queue is a single-linked list, with
     * head and tail.
     */
	Job repaintHead,repaintTail;
    
    //Keeps track of all pending repaints
    Hashtable<Object, Job> pendingRepaints = new Hashtable<>();
    
	/**
	 * Length of the repaint list; enqueue increments it and removeJobsFor decrements it for each
	 * job it unlinks.
	 */
	int repaintCount;

	Job timedHead;

	QueueJob taskHead,taskTail;
	int taskCount;
	Thread thread;
	private JobExecutor worker;
	public boolean paused = false;

	public JobScheduler() {
	   start(null);
  }

  private void start(Job current) {
      worker = new JobExecutor(this,current);
      this.thread = new Thread(worker,"JobExecutor");
      this.thread.start();
  }
  
  public void stop() {
      this.worker.stopped = true;
  }

  public void enqueue(Job j) {
    if( j == null )
      return;
    synchronized(lock) {
      // next is cleared first because a job arriving with a stale link would pull other jobs into
      // the list.
      j.next=null;
      if(repaintHead==null) {
        repaintHead=j;
        repaintTail=j;
      } else {
        repaintTail.next=j;
        repaintTail=j;
      }
      repaintCount++;
      lock.notify();
    }
  }

  public void scheduleTimed(Job j, long ms) {
    synchronized(lock) {
      // The due time is absolute. The scan stops at the first job that is not earlier, so a new
      // job goes ahead of any job with the same due time: with jobs due at 100 and 200, a new job
      // due at 150 or at 200 is linked after 100 and before 200.
      j.time = System.currentTimeMillis()+ms;
      if(timedHead==null) {
        if( logger.isDebugEnabled() )
          logger.debug("inserting as only timed in "+ms+"ms: "+j);
        timedHead=j;
        j.next=null;
      } else {
        Job scan = timedHead,pred=null;
        while( scan!=null && scan.time < j.time ) {
          pred=scan;
          scan=scan.next;
        }
        if(pred==null) { // first
          if( logger.isDebugEnabled() )
            logger.debug("inserting as first: "+j);
          j.next=timedHead;
          timedHead=j;
        } else {
          if( logger.isDebugEnabled() )
            logger.debug("inserting into middle "+j);
          j.next=pred.next;
          pred.next=j;
        }
        if( logger.isDebugEnabled() )
          logger.debug("inserted. timed now: "+timedDescription());
      }
      lock.notify();
    }
  }

  public void enqueueTask(QueueJob j) {
    synchronized(lock) {
      j.next=null;
      if(taskHead==null) {
        taskHead=j;
        taskTail=j;
      } else {
        taskTail.next=j;
        taskTail=j;
      }
      taskCount++;
      lock.notify();
    }
  }
  
  	final void cancelAllRepaints()
  	{
  		synchronized(lock) {
  		Enumeration enumeration = this.pendingRepaints.elements();
  		while(enumeration.hasMoreElements())
  		{
  			Job repaintJob = (Job)enumeration.nextElement();
  			repaintJob.cancel();
  		}
  		this.pendingRepaints.clear();
  		}
  	}

    public void requestRepaint(Dispatcher c)
    {
        synchronized(lock) {
            // A document that already has a pending job gets no second one; only the first request
            // creates a RepaintAllJob and wakes the worker.
            Job j = pendingRepaints.get(c);
            if(j == null)
            {
                j = RepaintAllJob.obtain(c);
                pendingRepaints.put(c, j);
                lock.notify();
            }
            if( logger.isDebugEnabled() )
            	logger.debug("repaint all requested for "+c);
        }
    }

	public void requestPortRepaint(View c)
	{
	    synchronized (lock)
	    {
	      // A view without a peer gets no job; the request is reported with a stack trace instead.
	      if( c.peer != null )
	      {
	          Job j = pendingRepaints.get(c);
	          if(j == null)
	          {
	              j = RepaintJob.obtain(c);
	              pendingRepaints.put(c, j);
	              if( logger.isDebugEnabled() )
	            	  logger.debug(j+" added for: "+c);
	              lock.notify();
	          }
	          else
	          {
	        	  if( logger.isDebugEnabled() )
	        		  logger.debug("repainting already requested for "+c+", not adding.");
	          }        
	      }
	      else
	      {
	      	System.out.println("Requesting repaint for non-inited port");
	      	Thread.dumpStack();
	      }
	    }
	}

	final String timedDescription() {
    StringBuffer buf=new StringBuffer();
    int i=0;
    for(Job scan=timedHead;scan!=null;scan=scan.next) {
      String s=scan.getClass().getName();
      // Each entry reads " @dueTime/SimpleClassName", and the result is prefixed with "#count".
      buf.append(" @").
          append(scan.time).
          append("/").
          append(s.substring(s.lastIndexOf('.')+1));
      i++;
    }
    return "#"+i+buf.toString();
  }

  public String describeQueue() {
    StringBuffer buf=new StringBuffer();
    int i=0;
    for(Job scan=repaintHead;scan!=null;scan=scan.next) {
      buf.append(scan.toString());
      buf.append(',');
      i++;
    }
    // The format is "#walked; counter: jobs", so the walked length can be compared with
    // repaintCount.
    return "#"+i+"; "+repaintCount+": "+buf.toString();
  }


  public void removeViewRepaints(Dispatcher c) {
    synchronized(lock) {
      // Remove a ViewSet's Views
      PortList portList = c.portList;
      if (portList != null)
      {
        // The jobs of every view in the document's port list are removed before the document's own
        // jobs.
        for (View v : portList.getPorts())
        {
          removeJobsFor(v);
        }

      }
      removeJobsFor(c);
      lock.notify();
      if( logger.isDebugEnabled() )
      	logger.debug("removing all repaint jobs for "+c);

    }
  }
  
  /**
   * Callers hold lock; this method does not take it.
   */
  private void removeJobsFor(Object c) {
      System.out.println("Removing from repaint: " + c);
      
      // The job the worker is running is cancelled and cleared first, so the worker no longer
      // holds it as current.
      if( this.worker.current !=null && this.worker.current.concerns(c)) {      
		 this.worker.current.cancel();
		 this.worker.current = null;
      }
      
      Job j = this.pendingRepaints.remove(c);
      if (j != null)
      {
          j.cancel();
      }
      
      
      // first, pop all that match from the head:
      while(repaintHead!=null && repaintHead.concerns(c)) {
        repaintCount--;
        Job olhe=repaintHead;
        repaintHead=repaintHead.next;
        olhe.cancel();
      }

      // then scan the rest, unlinking matching jobs from their predecessor
      Job pred=repaintHead,scan=repaintHead;
      // pred advances only past kept jobs; after an unlink, scan is reread from pred.next, so runs
      // of matching jobs are all removed.
      while(scan!=null) {
          if(scan.concerns(c)) {
              pred.next=scan.next;
              repaintCount--;
              scan.cancel();
          } else {
              pred=scan;
          }
          scan=pred.next;
      }
      // pred ends on the last kept job, or null when the list is now empty, which also clears the
      // tail.
      repaintTail=pred;
  }


    public void removePortRepaints(View c)
    {

        synchronized(lock) {
            removeJobsFor(c);
            lock.notify();

            if( logger.isDebugEnabled() )
          	  logger.debug("removing all repaint jobs for "+c);
        }
    }


    /**
     * Synchronized on the scheduler itself rather than on lock; when the thread is missing or has
     * ended, a new worker is started with the previous worker's current job.
     */
    public synchronized void restartIfDead() {
      if (thread == null || !thread.isAlive())
    	  start(worker.current);
    }

    public void interruptWorker() {
        System.err.println("== INTERRUPT ==");
        thread.interrupt();
    }

	/**
	 * Return the number of repaint jobs to execute.
	 * 
	 * @return The number of repaint jobs queued.
	 */
	public int getRepaintCount() {
		return this.repaintCount;
	}

	/**
	 * Either argument may be null; view jobs are removed before document jobs, then the worker is
	 * reset.
	 */
	public void resetFor(View window,Dispatcher dispatcher) {
		if (window != null)
			this.removePortRepaints(window);
		if (dispatcher != null)
			this.removeViewRepaints(dispatcher);
		this.worker.reset();
	}

}
