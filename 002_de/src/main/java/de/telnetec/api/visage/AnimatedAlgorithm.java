package de.telnetec.api.visage;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Arc;
import de.telnetec.algorithms.CircleByFixedRadius;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.api.BlockingJob;
import de.telnetec.api.CindyObject;
import de.telnetec.api.DrawBuffer;
import de.telnetec.api.SelectionListener;
import de.telnetec.api.SelectionListenerAdapter;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.ArrowType;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.Tools;

import java.awt.Color;
import java.util.Collection;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Base class for algorithms that traverse/visit things of a construction
 * step-by-step. The step-by-step visualization is done in a separate algorithm
 * thread.
 */
public abstract class AnimatedAlgorithm {
  static final Logger cat = Logger.getLogger(AnimatedAlgorithm.class
      .getName());

  /** this algorithm's Dispatcher. */
  public Dispatcher dispatcher;

  /**
   * true if this AnimatedAlgorithm should use the flash method to visualize
   * progress. Defaults to true.
   */
  protected boolean flash = true;

  /**
   * If true, each stepDone blocks until doStep is called; if false, stepDone only pauses for
   * stepWait milliseconds.
   */
  protected boolean waitAfterStep = true;

  /**
   * Pause in milliseconds between steps, used only when waitAfterStep is false.
   */
  protected int stepWait = 300;

	public static final String KEY_ATTACHER_LABEL = "attach";

  /**
   * Elements created while running, such as the helpers and arcs from addCurvedArrow;
   * deleteAddedElements removes them on every (re)start.
   */
  Vector<PGElement> addedEls = new Vector<>();

  /**
   * an AnimatedAlgorithm may add elements to the construction. It should do so by
   * inserting the elements using addedEls.addElement(pgelement). Whenever an
   * AnimatedAlgorithm is (re-)started, these elements will be removed again.
   */

  /** The states of the algorithm */
  int state = STATE_FINISHED;

  /**
   * Lifecycle: stepDone moves RUN to PAUSE, doStep moves PAUSE back to RUN, finish sets STOP_REQ
   * so that the next stepDone throws Stop, and the runner sets FINISHED once runAlgorithm returns
   * normally.
   */
  private static final int STATE_RUN = 1, STATE_PAUSE = 2, STATE_STOP_REQ = 3,
      STATE_FINISHED = 4;

	public CindyObject addCurvedArrow(
			final Vertex v1, final Vertex v2, final Color color) {
		// Built inside a BlockingJob; invokeAndWait holds the caller until the job has run, and
		// returnValue carries the result out.
		BlockingJob job = new BlockingJob() {
			public void executeBlocking() {
				PGElement nw = addArcBy2(v1.getCindyObject().getPGE(), v2.getCindyObject().getPGE(),
                color, dispatcher);
				addedEls.add(nw);
				ArrowType arrow = nw.getArrow();
				// Same arrow settings as Edge.setArrow.
				arrow.setMode(1);
				arrow.setType(3);
				arrow.setFraction(100);
				arrow.setSize(5);
				nw.algorithm.increaseSerialNumber();
				
				returnValue =  new CindyObject(dispatcher, nw);
			}
		};
		Tools.invokeAndWait(job);
		return (CindyObject) job.returnValue;
	}

	/**
	 * Static and shared by all instances; each arc takes two values, so the midpoint and
	 * intersection labels never reuse a number.
	 */
	private static int counter = 0;

	/**
	 * add an curved arc between two PGPoints that passes through an added
	 * intersection point of the perpendicular bisector of v1 and v2 with a circle
	 * around their midpoint whose radius is an eighth of their distance. The
	 * orientation of the arc (clockwise or anticlockwise) depends on the order of
	 * the vertices. The ID of the intersection point is stored in the arc's user
	 * attribute KEY_ATTACHER_LABEL.
	 * 
	 * @param v1
	 * @param v2
	 * @param color
	 * @return the arc
	 */
	public static PGElement addArcBy2(final PGElement v1, final PGElement v2,
	    final Color color,
	    final Dispatcher dispatcher) {
		BlockingJob job = new BlockingJob() {
			public void executeBlocking() {
				// we need the midpoint, the connecting line, a small circle around the
				// midpoint and the perpendicular through the midpoint:
				PGElement midPoint = dispatcher.insertAlg(new Mid(), new PGElement[] { v1,
				    v2 }, false);
				midPoint.setLabel("hidden_mp" + counter ++);
				midPoint.appearance.setLabeled(false);
				PGElement line = dispatcher.insertAlg(new Join(), new PGElement[] { v1,
				    v2 }, false);
				Vec x = ((PGPoint)v1).coord;
				Vec y = ((PGPoint)v2).coord;

				// distance2 leaves the squared distance in dist, and sqrt turns it into the
				// distance. For points (0,0) and (8,0): 64, then 8, so the circle radius is 1.
				Complex dist = new Complex(1.0);
				Geometry.euclidean.distance2(x, y, dist);
				dist.sqrt();

				CircleByFixedRadius circle = new CircleByFixedRadius();
				circle.setParam(new Complex().assign(dist.div(8.0)));

				PGElement kreis = dispatcher.insertAlg(circle,
				    new PGElement[] { midPoint }, false);
				kreis.algorithm.increaseSerialNumber();

				PGElement perp = dispatcher.insertAlg(new Orthogonal(), new PGElement[] {
				    line, midPoint }, false);

				PGElement intersection = dispatcher.insertAlg(
				    new IntersectionConicLine(), new PGElement[] { kreis, perp },
				    true);

				// Point size 0 keeps the helper point that the arc passes through invisible.
				intersection.appearance.setPointSize(0);
				intersection.appearance.setAWTColor(Color.black);

				intersection.appearance.setLabeled(false);
				intersection.setLabel("hidden_int" + counter++);

				intersection.algorithm.increaseSerialNumber();

				// Arc through v1, the helper point and v2. Swapping v1 and v2 moves the bulge to
				// the other side.
				PGElement pgElement = dispatcher.insertAlg(new Arc(), new PGElement[] { v1, intersection, v2 }, true);
				pgElement.appearance.setAWTColor(color);
				pgElement.appearance.setLabeled(false);
				pgElement.algorithm.increaseSerialNumber();

				// Lets callers find the hidden helper point that belongs to this arc.
				pgElement.setUserAttribute(KEY_ATTACHER_LABEL, intersection.getID());

				returnValue =  pgElement;
			}
		};
		Tools.invokeAndWait(job);
		return (PGElement) job.returnValue;
	}


	/**
	 * Queued on the dispatcher's job list rather than run at once, so deletion happens when that
	 * job runs.
	 */
	private void deleteAddedElements() {
		Dispatcher.jobs.addJob(new UncachedJob() {
			public void execute() {
				for (PGElement addedEl : addedEls) {
	        dispatcher.ports.deletePG(addedEl);
	        dispatcher.construction.deleteElement(addedEl, dispatcher);
	        // Removed elements are no longer recalculated on selection changes.
	        recalcers.remove(addedEl.algorithm);
        }
				addedEls.removeAllElements();
			}
		});

	}

  /** sets my Dispatcher to the given dispatcher. */
  public void setDispatcher(Dispatcher dispatcher) {
    // Removing before adding keeps the listener registered only once when the same construction is
    // set again.
    if (this.dispatcher != null && this.dispatcher.construction != null) {
      this.dispatcher.construction.removeSelectionListener(mySelectionListener);
    }
    this.dispatcher = dispatcher;
    dispatcher.construction.addSelectionListener(mySelectionListener);
  }

  /** unsets the visualization */
  public void unsetVisualize() {
    flash = false;
  }

  /** returns true if this AnimatedAlgorithm uses flash for visualization */
  public boolean isFlash() {
    return flash;
  }

  /**
   * this method runs the algorithm */
  protected abstract void runAlgorithm();

  /** initialize all caches */
  protected abstract void init();

  /**
   * Recalculated on every selection change of the construction.
   */
  private Vector<Algorithm> recalcers = new Vector<>();

  private SelectionListener mySelectionListener = new SelectionListenerAdapter() {
    public void selectionEvent(Collection selection, Collection added,
        Collection removed) {
      for (Algorithm recalcer : recalcers) {
        recalcer.recalc();
        
      }
    };
  };

  /** steps asked for by doStep while the algorithm was running */
  private int pendingSteps;

  /** monitor for synchronization */
  final Object aLock = new Object();

  /** only execute the flash if the flag permits */
  protected void flash(Edge target, Color c, long duration) {
    if (flash)
      target.flash(c, duration);
  }

  /** only execute the flash if the flag permits */
  protected void flash(Vertex target, Color c, long duration, int count) {
    if (flash)
      target.flash(c, duration, count);
  }

  /** only execute the flash if the flag permits */
  protected void flash(Vertex target, Color c, long duration) {
    if (flash)
      target.flash(c, duration);
  }

  /** only execute the flash if the flag permits */
  protected void flash(Edge target, Color c, long duration, int count) {
    if (flash)
      target.flash(c, duration, count);
  }

  /**
   * should be called by the worker thread after each small step; repaints and
   * waits for the next step (if waitAfterStep is true) or for stepWait
   * milliseconds otherwise
   */
  protected void stepDone() {
    stepDone(false);
  }

  /**
   * forceWaitAfterStep pauses even when waitAfterStep is false; the runner uses it to stop at the
   * first step.
   */
  private void stepDone(boolean forceWaitAfterStep) {
    dispatcher.repaint();
    synchronized (aLock) {
      // A finish that came while the algorithm was running stops it here.
      if (state == STATE_STOP_REQ && !forceWaitAfterStep) {
        throw new Stop();
      }
      if (!forceWaitAfterStep && waitAfterStep && pendingSteps > 0) {
        // A step asked for while running is taken now.
        pendingSteps--;
      } else if (forceWaitAfterStep || waitAfterStep) {
        pendingSteps = 0;
        state = STATE_PAUSE;
        // Releases a finish that is waiting for the algorithm thread to reach a pause.
        aLock.notifyAll(); // wake up stepper (kernel) thread and any waiting finish
        // Loops until doStep sets RUN or finish sets STOP_REQ; a wakeup with the state unchanged
        // keeps waiting.
        while (state == STATE_PAUSE) {
          try {
            cat.debug("stepDone sleeping.");
            aLock.wait();
            cat.debug("stepDone woke up");
          } catch (InterruptedException exc) {
            cat.debug("interrupted");
          }
        }
      } else {
        state = STATE_PAUSE;
        try {
          // A notify from doStep or finish ends this timed wait early.
          aLock.wait(stepWait);
        } catch (InterruptedException e) {
          cat.debug("interrupted");
        }
        // A finish during the wait leaves STOP_REQ for the check below.
        if (state == STATE_PAUSE) {
          state = STATE_RUN;
        }
      }

      if (state == STATE_STOP_REQ) {
        cat.debug("throwing Stop");
        // Unwinds runAlgorithm back into the runner loop, which restarts the algorithm.
        throw new Stop();
      }
    }
  }

  /**
   * start or reset the algorithm, if waitForStep is true, then re-start
   * algorithm blocking, else (re-)start algorithm non-blocking
   */
  public void setupAlgorithm(boolean waitForStep) {
    // The selection is cleared on the toolkit side, and setup waits until that has happened.
    BlockingJob job = new BlockingJob() {
      public void executeBlocking() {
        dispatcher.construction.clearSelection();
      }
    };
    Tools.invokeAndWait(job);

    final boolean waitForStep2 = waitForStep;

    synchronized (aLock) {
      cat.debug("setting up algorithm");
      Runnable runner = new Runnable() {

        public void run() {
        // After a Stop, every restart pauses at the first step, whatever the caller asked for.
        boolean wait = waitForStep2;
        boolean finish;
        // Each pass starts from scratch: helpers removed, caches re-initialised. Only a normal
        // return from runAlgorithm ends the loop.
        do {
          finish = true;
          try {
            deleteAddedElements();
            init();
            dispatcher.repaint();
            if (wait) {
              stepDone(true);
            } else {
              state = STATE_RUN;
            }
            runAlgorithm();
          } catch (Stop stop) {
            cat.debug("caught Stop.");
            wait = true;
            finish = false;
          } catch (RuntimeException e) {
            // A failing algorithm ends as finished, so the next finish starts it again.
            synchronized (aLock) {
              state = STATE_FINISHED;
            }
            throw e;
          }
          if (finish) {
            // From now on doStep does nothing, and finish restarts the algorithm. A finish that
            // came after the last step restarts it here.
            synchronized (aLock) {
              if (state == STATE_STOP_REQ) {
                wait = true;
                finish = false;
              } else {
                state = STATE_FINISHED;
              }
            }
          }
          } while (!finish);
          
          cat.debug("runner terminating.");
          dispatcher.repaint();
        }
      };

      // A new thread is started on every setup.
      Thread algorithmThread = new Thread(runner, "anim_alg");
      algorithmThread.start();
    }

  }

  /**
   * Executes one step of the algorithm. Does nothing if the algorithm is
   * finished or about to stop.
   */
  public final void doStep() {

    synchronized (aLock) {
      switch (state) {
      case STATE_PAUSE: {
        cat.debug("doStep, notifying algorithmthread");
        state = STATE_RUN; // advance
        aLock.notifyAll();
        break;
      }
      case STATE_RUN: {
        // The caller is the job thread, which the running algorithm may need for its own jobs,
        // so it does not wait for the pause here: the step is taken when the pause comes.
        pendingSteps++;
        break;
      }
      case STATE_STOP_REQ:
      case STATE_FINISHED: {
        cat.debug("doStep but status " + state + ", doing nothing.");
        break;
      }
      }
    }
  }

  /**
   * stops the algorithm and resets it to its first step; a finished algorithm
   * is restarted and paused at its first step.
   */
  public final void finish() {
    // setDispatcher must have been called first.
    if (dispatcher == null) {
      throw new IllegalArgumentException();
    }

    Runnable runnable = new Runnable() {
      public void run() {
        // The state is read and claimed under the lock, so of two finish calls close together
        // only the first stops or restarts the algorithm; the second sees STOP_REQ.
        final int current;
        synchronized (aLock) {
          current = state;
          if (current != STATE_STOP_REQ) {
            state = STATE_STOP_REQ;
          }
        }
        switch (current) {
        case STATE_RUN:
        case STATE_PAUSE: {
          // running or paused, so stop and return to pause state
          cat.debug("going to state StopReq");
          // stepDone sees this after waking and throws Stop. The restarted runner's stepDone(true)
          // sets PAUSE and notifies, which ends the wait below.
          synchronized (aLock) {
            aLock.notifyAll(); // wakes the algorithm thread, whichever else waits on the lock
            while (state != STATE_PAUSE) {
              cat.debug("waiting for state pause");
              try {
                aLock.wait();
              } catch (InterruptedException e) {
                cat.debug("interrupted");
              }
            }
          }

          cat.debug("state prerun reached again, kernelthread returning");
          break;
        }
        case STATE_STOP_REQ: {
          cat.debug("finish in state " + state + ", doing nothing");
          break;
        }
        case STATE_FINISHED: {
          // algorithm finished, restart it and stop at first step
          cat.debug("finish in state finished; starting algorithmthread");
          // true makes the new algorithm thread pause at its first step.
          setupAlgorithm(true);
          synchronized (aLock) {
            while (state != STATE_PAUSE) {
              cat.debug("waiting for state pause");
              try {
                aLock.wait();
              } catch (InterruptedException e) {
                cat.debug("interrupted");
              }
            }
          }
          cat.debug("kernelthread returning");
          break;
        }
        }
      }
    };

    // Runs on its own thread, so the caller is never blocked by the waits above.
    new Thread(runnable).start();

  }

  /**
   * get current kernelID, necessary for fetching elements by id
   * 
   * @return id of the current kernel
   */

  public String getKernelID() {
    return dispatcher.kernelID;
  }

  /*
   * helper to get draw buffer
   */
  public DrawBuffer getDrawBuffer() {
    return dispatcher.getDrawBuffer(Integer.MIN_VALUE);
  }

  /**
   * special exception that indicates that the visualization was stopped. Is
   * thrown for example when calling stepDone.
   */
  private class Stop extends RuntimeException {
  }

}
