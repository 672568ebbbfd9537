package de.telnetec.api.visage;

import app.export.EventDispatcher;
import app.export.Logger;

import de.telnetec.api.ChangeListener;
import de.telnetec.api.CindyObject;
import de.telnetec.api.Renderer;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.CindyController;

import java.awt.Color;
import java.util.Vector;

/**
 * Drives a step-wise animation on a Cinderella construction.
 * Subclasses compute the steps, which run on their own thread
 * and wait between steps.
 */

public abstract class AnimationDriver {
  final static Logger log = Logger.getInstance ();

  public CindyController construction;

  protected boolean flash = true;
  protected boolean waitAfterStep = true;
  /**
   * Pause in milliseconds between steps when waitAfterStep is false.
   */
  protected int stepWait = 300;

  Vector elements = new Vector ();
  /**
   * One of IDLE, RUNNING, WAITING or FINISHING; the animation thread, doStep and FinishTask all
   * read and change it, and they wait and notify on lock.
   */
  int state = IDLE;
  /**
   * Shared by all drivers; CircleConstruction adds it to each hidden helper name, so successive
   * names differ.
   */
  static int hiddenCounter = 0;
  Vector algorithms = new Vector ();

  private ChangeListener listener = new AlgorithmUpdater (this);
  final Object lock = new Object ();

  /**
   * add an edge between vertices
   */
  public final CindyObject addEdge (Vertex from, Vertex to, Color color) {
    // The result field is read as soon as execute returns, so the action must have run by then.
    SegmentCreator edgeAdder = new SegmentCreator (this, from, to, color);
    EventDispatcher.execute (edgeAdder);
    return (CindyObject)edgeAdder.result;
  }

  /**
   * connect two points with an arc and return the arc
   */
  public static PGElement createSegment (PGElement from, PGElement to, Color c, CindyController cf) {
    CircleConstruction circle = new CircleConstruction (cf, from, to, c);
    EventDispatcher.execute (circle);
    return (PGElement)circle.result;
  }

  /**
   * set a cinderella construction to be used in this animation
   */
  public final void setConstruction (CindyController construction) {
    if (this.construction!=null && this.construction.core!=null)
      this.construction.core.removeListener (listener);
    this.construction = construction;
    // From now on every change to the construction updates all algorithms of this driver.
    construction.core.addListener (listener);
  }

  /**
   * this is called after waiting is finished
   */
  protected abstract void onStepEnd ();

  /**
   * request another step from the computation engine
   */
  protected abstract void computeStep ();

  /**
   * flash an edge
   */
  protected final void flashEdge (Edge e, Color c, long millis) {
    if (flash)
      e.flash (c, millis);
  }

  /**
   * flash a vertex
   */
  protected final void flashVertex (Vertex v, Color c, long millis) {
    if (flash)
      v.flash (c, millis);
  }

  /**
   * IDLE is the initial state and the state after the loop ends.
   */
  final static int IDLE = 4;
  final static int RUNNING = 1;
  final static int WAITING = 2;
  final static int FINISHING = 3;

  /**
   * called after a step; waits either stepWait milliseconds
   * or, if waitAfterStep is set, until the next step is requested
   */
  protected void nextStep () {
    waitForStep (false);
  }

  void waitForStep (boolean force) {
    CindyController.scheduler.refresh (construction);
    synchronized (lock) {
      // Without force or waitAfterStep, the step only pauses for stepWait milliseconds instead of
      // waiting for doStep.
      if (force || waitAfterStep) {
        // wake a waiting doStep and wait until it lets this step go on
        state = WAITING;
        lock.notify ();
        // The loop guards against spurious wakeups; it ends only when doStep sets RUNNING or
        // FinishTask sets FINISHING.
        while (state==WAITING) {
          try {
            lock.wait ();
          }
          catch (InterruptedException e) {
            // keep waiting
          }
        }
      }
      else {
        // During the timed pause state reads WAITING, so a doStep call can end the pause early.
        state = WAITING;
        try {
          lock.wait (stepWait);
        }
        catch (InterruptedException e) {
          // go on with the next step
        }
        if (state!=FINISHING)
          state = RUNNING;
      }
      // FINISHING comes from FinishTask; the exception unwinds computeStep, and AnimationLoop
      // catches it and runs the step again.
      if (state==FINISHING) {
        throw new AbortException ();
      }
    }
  }

  /**
   * repaint and start the animation thread
   */
  public final void startAnimation (boolean force) {
    EventDispatcher.execute (new RepaintTask (this));

    // The loop starts with retry set, so even the first step waits for doStep before it ends.
    synchronized (lock) {
      (new Thread (new AnimationLoop (this, true), "anim_alg")).start ();
    }
  }

  /**
   * run a single step
   */
  public final void doStep () {
    synchronized (lock) {
      switch (state) {
        case RUNNING:
        case WAITING:
          // Wait until the animation thread parks in waitForStep, then release it by setting
          // RUNNING.
          while (state==RUNNING) {
            try {
              lock.wait ();
            }
            catch (InterruptedException e2) {
              Logger.warn ("interrupted");
            }
          }

          state = RUNNING;
          lock.notify ();
          break;

        case FINISHING:
        case IDLE:
          // no step to run
          break;
      }
    }
  }

  /**
   * finish animation 
   */
  public final void finishAnimation () {
    // A construction must be set first; the finish runs on its own thread so the caller is not
    // blocked.
    if (construction==null)
      throw new IllegalArgumentException ();

    new Thread (new FinishTask (this)).start ();
  }

  /**
   * Returns a draw buffer which can be used for animations.
   */
  public Renderer getDrawBuffer () {
    return construction.getRenderer (Integer.MIN_VALUE);
  }
}
