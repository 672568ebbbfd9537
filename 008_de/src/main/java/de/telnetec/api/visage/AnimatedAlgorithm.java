package de.telnetec.api.visage;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.api.CindyObject;
import de.telnetec.api.DrawBuffer;
import de.telnetec.api.KernelListener;
import de.telnetec.api.KernelTask;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.WindowUtils;

import java.awt.Color;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * A framework for algorithm animations.
 */
public abstract class AnimatedAlgorithm {
    static final Logger LOG = Logger
            .getLogger("de.telnetec.api.visage.AnimatedAlgorithm");

    public Dispatcher kernel;

    /**
     * When flash gets set to false, algorithms won't show colored flash effects
     * for vertices and edges.
     */
    protected boolean flash = true;

    /**
     * if set to false, algorithm won't wait after each line. use stepDone()
     * wherever the algorithm has to pause if not in step-mode
     */
    protected boolean waitAfterStep = true;

    /**
     * duration of the pause after a line is done, if not in step-mode.
     */
    protected int stepWait = 300;

    /** collects construction elements created by an algorithm before removal */
    Vector<PGElement> pendingElements = new Vector<PGElement>();

    /** internal algorithm state */
    int state = 4;

    static int counter = 0;

    Vector<Algorithm> algorithmElements = new Vector<Algorithm>();

    private KernelListener kernelListener = new AlgorithmListener(this);

    /** synchronization bottleneck */
    final Object lock = new Object();

    // ///////////////////////////////////////////////////////////////////////////
    // decoration ops on CindyObject

    /**
     * Adds a curved arrow from one vertex to another.
     * 
     * @param v1
     *            start vertex of arrow
     * @param v2
     *            end vertex of arrow
     * @param color
     *            color of arrow
     */
    public CindyObject addCurvedArrow(final Vertex v1, final Vertex v2,
            final Color color) {
        // The arrow is built inside a KernelTask, and its result field is returned after runOnJob.
        KernelTask o = new KernelTask() {
            public void execute() {
                CindyObject cv1 = v1.getCindyObject();
                CindyObject cv2 = v2.getCindyObject();
                CindyObject cv3 = cv1.line(cv2);
                cv3.setColor(color);
                cv3.setUserAttribute("arrowhead", "end");
                result = cv3;
            }
        };
        WindowUtils.runOnJob(o);
        return (CindyObject) o.result;
    }

    /**
     * creates an arrow element from one element to another in the given
     * kernel.
     */
    public static PGElement createArrowElement(final PGElement edge,
            final PGElement vertex, final Color linecolor,
            final Dispatcher k_) {
        KernelTask o = new KernelTask() {
            public void execute() {
                result = new CurvedArrowElement(edge, vertex, linecolor, k_);
            }
        };
        WindowUtils.runOnJob(o);
        return (PGElement) o.result;
    }

    /**
     * collects pending elements and deletes them.
     * 
     */
    final void scheduleRemoval() {
        Dispatcher.repaintNotifier.schedule(new ElementRemovalTask(this));
    }

    /**
     * registers the algorithm's listener with the construction of the given
     * kernel.
     */
    public void attach(final Dispatcher kernel_) {
        // Removing first keeps the listener from being registered twice when the same kernel is
        // attached again.
        if (kernel != null && kernel.construction != null) {
            kernel.construction.removeListener(kernelListener);
        }

        kernel = kernel_;

        kernel_.construction.addListener(kernelListener);
    }

    /**
     * overrideable: switches off visual effects.
     */
    public void unsetVisualize() {
        flash = false;
    }

    /**
     * implement this.
     */
    protected abstract void runAlgorithm();

    /**
     * this is called to perform all kinds of preprocessing on the construction
     * model
     */
    protected abstract void init();

    // ////////////////////////////////////////////////////////////////////////////
    // convenience acessors for the API wrapper hierarchy
    // ////////////////////////////////////////////////////////////////////////////

    /**
     * convenience wrapper for flash, when applying to edges
     */
    protected void flash(final Edge e, final Color color, final long duration) {
        if (flash)
            e.flash(color, duration);
    }

    /**
     * convenience wrapper for flash, when applying to vertices
     */
    protected void flash(final Vertex e, final Color color,
            final long duration, final int intervals) {
        if (flash) {
            e.flash(color, duration, intervals);
        }
    }

    /**
     * convenience wrapper for flash, when applying to vertices
     */
    protected void flash(final Vertex e, final Color color, final long duration) {
        if (flash)
            e.flash(color, duration);
    }

    /**
     * convenience wrapper for flash, when applying to edges
     */
    protected void flash(Edge e, Color color, long duration, int intervals) {
        if (flash) {
            e.flash(color, duration, intervals);
        }
    }

    /**
     * call this when a unit of work is done in debug mode, e.g. after all
     * vertices have been added.
     * 
     */
    protected void stepDone() {
        // Not a single step: depending on waitAfterStep, it either pauses stepWait ms or blocks
        // until doStep().
        awaitStep(false);
    }

    // internal API ops below

    /**
     * authorize the algorithm to run the next step. if not single, this also
     * introduces a wait period.
     */
    void awaitStep(final boolean single) {
        // Refreshes before pausing so the display shows the state reached by this step.
        kernel.refreshKernel();

        synchronized (lock) {
            // Timed pause. A doStep() during the wait sets state 1, notifies, and ends the pause
            // early.
            if (!(single || waitAfterStep)) {
                state = 2;
                // here we are not single stepping, and don't want to wait after
                // this
                // step. sleep and proceed.
                try {
                    lock.wait(stepWait);
                } catch (InterruptedException e) {
                    LOG.debug("interrupted");
                }
                if (state == 2) {
                    state = 1;
                }
            } else {
                // Blocking pause. State 2 tells doStep() the algorithm is waiting, and notify
                // wakes a doStep() already blocked in state 1. The loop keeps waiting until
                // someone changes state away from 2.
                state = 2;
                lock.notify();
                while (state == 2) {
                    try {
                        LOG.debug("stepDone sleeping.");
                        lock.wait();
                        LOG.debug("stepDone woke up");
                    } catch (InterruptedException e) {
                        LOG.debug("interrupted");
                    }
                }
            }

            // State 3 is a stop request. It is checked after either kind of pause and unwinds
            // runAlgorithm() through StopException.
            if (state == 3) {
                LOG.debug("throwing Stop");
                throw new StopException(this);
            }
        }
    }

    /**
     * sets up the algorithm for running afterwards.
     */
    public void setupAlgorithm(final boolean visualize) {
        // Prepares the construction for animation before the algorithm thread starts. kernel must
        // already be set by attach().
        WindowUtils.runOnJob(new StartVisualizationTask(this));

        synchronized (lock) {
            LOG.debug("setting up algorithm");
            AlgorithmRunner algorithmRunner = new AlgorithmRunner(this,
                    visualize);
            // visualize becomes the runner's pauseFirst, so the run stops before its first step
            // when it is true.
            new Thread(algorithmRunner, "anim_alg").start();
        }
    }

    /**
     * performs a step of the running algorithm; blocks if the algorithm is
     * currently pausing.
     */
    public final void doStep() {
        synchronized (lock) {
            // State 1 means running, 2 paused in awaitStep, 3 stop requested, 4 not running
            // (initial and after the runner ends). In state 1 this blocks the caller until the
            // algorithm reaches its next pause. In states 3 and 4 the call is ignored.
            switch (state) {
            case 1:
            case 2:
                while (state == 1) {
                    try {
                        LOG.debug("kernel thread sleeping.");
                        lock.wait();
                        LOG.debug("woke up");
                    } catch (InterruptedException e) {
                        LOG.error("interrupted");
                    }
                }
                // the algorithm ended or was stopped meanwhile: no step to release
                if (state != 2)
                    break;

                LOG.debug("doStep, notifying algorithmthread");
                state = 1;
                lock.notify();
                break;
            case 3:
            case 4:
                LOG.debug("doStep but status " + state + ", doing nothing.");
                break;
            }
        }
    }

    /**
     * to be called when an algorithm has finished. e.g. when a BFS tree has
     * been computed
     */
    public final void finish() {
        // finish() needs attach() to have set a kernel. It runs FinishTask on its own thread, so
        // the caller is not blocked.
        if (kernel == null) {
            throw new IllegalArgumentException();
        }

        FinishTask finisher = new FinishTask(this);
        new Thread(finisher).start();
    }

    public String getKernelID() {
        return this.kernel.kernelId;
    }
    
    public DrawBuffer getDrawBuffer() {
    	return kernel.getDrawBuffer(Integer.MIN_VALUE);
    }
    
}
