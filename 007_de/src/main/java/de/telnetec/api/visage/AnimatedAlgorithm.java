/*
 * Base for algorithms that run on their own thread and pause after each step so the user can
 * follow them. setupAlgorithm starts that thread, and the algorithm body calls stepDone after each
 * step. The step then either blocks until another thread calls doStep or, when waitAfterStep is
 * false, pauses up to stepWait milliseconds. Both sides hand control over through the state field
 * guarded by lock, using wait and notify, and a state of s_stopping ends the run at the next step
 * by throwing StopException. Subclasses supply init and runAlgorithm and use the flash helpers,
 * which do nothing after unsetVisualize.
 */
package de.telnetec.api.visage;

import de.telnetec.algorithms.AlgorithmObserver;
import de.telnetec.api.CindyObject;
import de.telnetec.api.DrawBuffer;
import de.telnetec.api.KernelListener;
import de.telnetec.api.Task;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.TaskRunner;

import java.awt.Color;
import java.util.Vector;

import org.apache.log4j.Logger;

abstract public class AnimatedAlgorithm {

    final static Logger logger = Logger.getLogger("de.telnetec.api.visage.AnimatedAlgorithm");

    public Dispatcher kernel;

    protected boolean flash = true;

    protected boolean waitAfterStep = true;

    protected int stepWait = 300;

    public CindyObject addCurvedArrow(Vertex vertex1, Vertex vertex2, Color color) {
        Task ct = new SegmentCreateTask(this, vertex1, vertex2, color);
        TaskRunner.run(ct);
        return (CindyObject) ct.result;
    }

    public static PGElement createArrow(final PGElement e1, final PGElement e2, Color color, Dispatcher kernel) {
        Task ct = new ArcConstructionTask(kernel, e1, e2, color);
        TaskRunner.run(ct);
        return (PGElement) ct.result;
    }

    Vector<PGElement> tempElements = new Vector();

    /**
     * In this class it is only read or changed while holding lock, and it stays s_notStarted until
     * a run begins.
     */
    int state = s_notStarted;

    final static int s_noStep = 1;

    final static int s_stepping = 2;

    final static int s_stopping = 3;

    final static int s_notStarted = 4;

    static int threadCount = 0;

    abstract protected void runAlgorithm();

    abstract protected void init();

    Vector<AlgorithmObserver> listeners = new Vector();

    final void attachListener() {
        ClearElementsTask r = new ClearElementsTask(this);
        Dispatcher.queue.post(r);
    }

    private KernelListener kernelListener = new AlgorithmUpdater(this);

    /**
     * The listener leaves the former kernel before it is added, so it is registered once, also if
     * the same kernel is set again.
     */
    public void setKernel(Dispatcher kernel_) {
        if (kernel != null && kernel.kernelListeners != null) {
            kernel.kernelListeners.remove(kernelListener);
        }
        kernel = kernel_;
        kernel_.kernelListeners.add(kernelListener);
    }

    /**
     * Each flash overload does nothing once flash is false, so a run without visualisation skips
     * all highlighting.
     */
    protected void flash(Edge edge, Color color, long duration) {
        if (flash)
            edge.flash(color, duration);
    }

    protected void flash(Vertex vertex, Color color, long duration, int repeat) {
        if (flash)
            vertex.flash(color, duration, repeat);
    }

    protected void flash(Vertex vertex, Color color, long duration) {
        if (flash)
            vertex.flash(color, duration);
    }

    protected void flash(Edge edge, Color color, long duration, int repeat) {
        if (flash)
            edge.flash(color, duration, repeat);
    }

    protected void stepDone() {
        awaitStep(false);
    }

    public void unsetVisualize() {
        this.flash = false;
    }


    private void awaitStep(boolean endAlgorithm) {
        // The display is refreshed before any waiting, so the step that just finished is visible
        // during the pause.
        kernel.refresh();
        synchronized (this.lock) {
            // In stepping mode the method marks s_stepping, wakes a doStep caller that may be
            // waiting for this point, and then blocks until doStep or a stop changes the state.
            // Interrupts are logged and the wait continues.
            if (endAlgorithm || waitAfterStep) {
                state = s_stepping;
                lock.notify();
                while (state == s_stepping) {
                    try {
                        logger.debug("stepDone sleeping.");
                        lock.wait();
                        logger.debug("stepDone woke up");
                    } catch (InterruptedException e) {
                        logger.debug("interrupted");
                    }
                }
            } else {
                // In free-running mode it pauses at most stepWait ms, 300 by default, and a stop
                // requested during the pause is kept so that it is thrown below.
                state = s_stepping;
                try {
                    lock.wait(stepWait);
                } catch (InterruptedException e) {
                    logger.debug("interrupted");
                }
                if (state != s_stopping) {
                    state = s_noStep;
                }
            }
            // The exception is thrown while lock is still held and unwinds the algorithm code out
            // of stepDone.
            if (state == s_stopping) {
                logger.debug("throwing Stop");
                throw new StopException(this);
            }
        }
    }

    /**
     * Monitor shared by the algorithm thread and doStep callers; every change of state in this
     * class happens inside synchronized on it.
     */
    final Object lock = new Object();

    public void setupAlgorithm(final boolean startStepping) {
        Task t = new RepaintTask(this);
        TaskRunner.run(t);

        synchronized (this.lock) {
            logger.debug("setting up algorithm");
            // The thread starts while lock is held, so it cannot enter awaitStep's synchronized
            // block until setupAlgorithm has left its own.
            AlgorithmRunner runner = new AlgorithmRunner(this, startStepping);
            new Thread(runner, "anim_alg").start();
        }
    }

    public final void doStep() {
        synchronized (this.lock) {
            // s_noStep means the algorithm is between steps. doStep waits until it reaches
            // awaitStep and sets s_stepping, then releases it by setting s_noStep and notifying.
            // In s_notStarted and s_stopping there is nothing to release.
            switch (state) {
                case s_noStep:
                case s_stepping:
                    if (state == s_noStep) {
                        while (state == s_noStep) {
                            try {
                                logger.debug("kernel thread sleeping.");
                                lock.wait();
                                logger.debug("woke up");
                            } catch (InterruptedException e) {
                                logger.error("interrupted");
                            }
                        }
                        // the algorithm ended or was stopped meanwhile: no step to release
                        if (state != s_stepping)
                            break;
                    }
                    logger.debug("doStep, notifying algorithmthread");
                    state = s_noStep;
                    lock.notify();
                    break;
                case s_notStarted:
                case s_stopping:
                    logger.debug("doStep but status " + state + ", doing nothing.");
                    break;

            }
        }
    }

    public final void finish() {
        // setKernel must have been called first; AlgorithmStateRunnable runs on a separate thread,
        // so finish returns at once.
        if (kernel == null)
            throw new IllegalArgumentException();
        AlgorithmStateRunnable r = new AlgorithmStateRunnable(this);
        Thread t = new Thread(r);
        t.start();
    }

    public String getKernelID() {
        return kernel.id;
    }

    public DrawBuffer getDrawBuffer() {
        return kernel.getDrawBuffer(Integer.MIN_VALUE);
    }
}
