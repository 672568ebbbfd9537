package de.telnetec.animations;

import de.telnetec.api.scripting.Assignments;
import de.telnetec.controls.AnimationController;
import de.telnetec.geometry.PGSelfRunner;
import de.telnetec.kernel.AnimationJob;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ObservableInt;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

public class AnimationCollection extends AnimationJob {

    private static final Logger cat = Logger
    .getLogger("de.telnetec.animations.AnimationCollection");

    /**
     * Only state value PLAY runs animations. The initial value STOP keeps the job idle until it is
     * set to PLAY.
     */
    public final AnimationObservableInt state = new AnimationObservableInt(
            "AnimationState", AnimationController.STOP);

    private static final long REPEAT_IN_MILLIS = 20L;

    private Vector<PGSelfRunner> animations = new Vector<PGSelfRunner>();

    private Dispatcher dispatcher;

    private boolean active = false;

    public AnimationCollection(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Frees the resources used in this animation collection.
     *
     * This involves:
     *
     * notifying all animations of their deletion, removing all observers of
     * the state and speed {@link de.telnetec.toolkit.ObservableInt}s,
     * setting the {@link de.telnetec.ports.Dispatcher} to <code>null</code>
     * and removing all animations
     *
     */
    public void reset() {
        // This loops over a copy, so an animation that removes itself while being notified does
        // not disturb the iteration.
        for (PGSelfRunner animation : new ArrayList<PGSelfRunner>(animations)) {
            animation.deleteNotifiy();
        }
        state.deleteObservers();
        speed.deleteObservers();
        // After reset, setupControllers must set a dispatcher again before the job runs.
        dispatcher = null;
        animations.removeAllElements();
    }

    /**
     * Adding an animation that is already present does nothing.
     */
    public void addAnimation(PGSelfRunner animation) {
        if (!animations.contains(animation)) {
            animations.add(animation);
        }
    }

    public void removeAnimation(PGSelfRunner animation) {
        if (animations.contains(animation)) {
            animations.removeElement(animation);
        }
    }

    /**
     * Runs a motion tick. Forwards calls to {@link PGSelfRunner#tick(double, Dispatcher, double)}
     */
    private void makeMoves(double acc) {
        // The script clock advances once per tick, and only if at least one animation exists. Its
        // step is 5 times the step each animation gets. With speed 2 and acc 10, simtime grows by
        // 1.0 and each animation ticks with 0.2.
        boolean didscriptclock = false;
        for (PGSelfRunner pgAnimation : animations) {
            if (!didscriptclock) {
                didscriptclock = true;
                increaseScriptClock(5.0 * speed.getValue() / acc, dispatcher,
                        acc);
            }
            pgAnimation.tick(speed.getValue() / acc, dispatcher, acc);
        }
        // Occasion-3 scripts run once, after every animation has moved.
        dispatcher.callScriptsForOccasion(Assignments.OCCASION_MOVE);
        dispatcher.construction.simulatedMover = null;
    }

    private void increaseScriptClock(double gspeed, Dispatcher dispatcher,
            double acc) {
        dispatcher.simtime += gspeed;
    }

    public void execute() {
        if (state.value == AnimationController.PLAY) {
            if (animations.size() > 0) {
                // Each frame runs fra motion ticks and then repaints once.
                for (int k = 0; k < fra; k++) {
                    makeMoves(acc);
                }
                dispatcher.repaint();
            }
        }
    }

    /**
     * Returning -1 stops rescheduling. Clearing active lets the next setValue(PLAY) schedule the job
     * again.
     */
    public long repeatInMillis() {
        Dispatcher current = dispatcher;
        if (state.value == AnimationController.PLAY && current != null && current.ports != null) {
            return REPEAT_IN_MILLIS;
        } else {
            active = false;
            return -1;
        }
    }

    public void write(PrintWriter out) {
        out.println("kernel.setAcc(" + accuracy + ");");
        out.println("kernel.setFrames(" + frames + ");");
        out.println("kernel.setSpeed(" + speed.getValue() + ");");
        for (PGSelfRunner animation : animations) {
            if (animation != null) {
                out.println("kernel.addAnimation(" + animation + ");");
            }
        }
    }

    /**
     * sets the given {@link Dispatcher} and sets up the controllers of all animations with it
     * @param dispatcher
     */
    public void setupControllers(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
        for (PGSelfRunner pgSelfRunner : animations) {
            pgSelfRunner.setupControllers(dispatcher);
        }
    }

    public class AnimationObservableInt extends ObservableInt {

        public AnimationObservableInt(String name, int initial) {
            super(name, initial);
        }

        public synchronized void setValue(int newValue) {
            super.setValue(newValue);
            // The active flag keeps a second setValue(PLAY) from adding the job twice while it is
            // already scheduled.
            if (newValue == AnimationController.PLAY && animations.size() > 0 && !active) {
                active = true;
                Dispatcher.jobs.addTimedJob(AnimationCollection.this, 1L);
            }
        }
    }

}
