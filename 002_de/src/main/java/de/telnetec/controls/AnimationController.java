/*
 * Drives the play, pause and stop cycle of a dispatcher's animations and physics simulation, and
 * supplies the four overlay controls (speed slider, play, pause, stop) shown in the view ports.
 * registerAnimationCollection must run before the state changes or before any getAttribute,
 * setAttribute or shutdown call: it binds the shared ObservableInt state and ObservableDouble
 * speed and subscribes update to the state. update compares each new state value with the previous
 * one and runs one transition method, which stores or recalls the construction through its
 * register, resets the script clock and starts or stops the simulation. addAnimation and
 * removeAnimation maintain the list of self-running objects and add or remove the overlay controls
 * depending on whether anything is left to animate.
 */
package de.telnetec.controls;

import de.telnetec.animations.AnimationCollection;
import de.telnetec.animations.Simulation;
import de.telnetec.api.scripting.Assignments;
import de.telnetec.geometry.AttributeChangeListener;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGAnimation;
import de.telnetec.geometry.PGSelfRunner;
import de.telnetec.geometry.Register;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeChangeListenerCollection;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleRange;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.modes.Move;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.CComponent;
import de.telnetec.toolkit.ObservableDouble;
import de.telnetec.toolkit.ObservableInt;
import de.telnetec.toolkit.Tools;
import de.telnetec.toolkit.awtimpl.ImageSliderD;
import de.telnetec.toolkit.awtimpl.RadioButton;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * controls all animations
 *
 */

public final class AnimationController
        implements Inspectable, Observer
{

    /**
     * Each factory's getInitialPosition builds a throwaway control just to measure it. Buttons sit
     * in a row: play at x 5, pause right after play, stop right after pause.
     */
    ControlFactory pauseFactory = new ControlFactory()
    {
        public OverlayControl getInstance()
        {
            // Each pause control is a radio button over the shared state selecting PAUSE, so
            // pressing it sets state to PAUSE and update performs the transition.
            return new AnimationControl(dispatcher.animations.state, PAUSE);
        }

        public Point getInitialPosition()
        {
            OverlayControl c = playFactory.getInstance();
            int w = (int)c.getComponent().getPreferredSize().getWidth();
            c.cleanup();
            // If the play button is 30 pixels wide, pause goes to (35, 5).
            return new Point(5 + w, 5);
        }

        public int getCorner()
        { return CORNER_LOWER_LEFT; }
    };

    ControlFactory playFactory = new ControlFactory()
    {
        public OverlayControl getInstance()
        {
            return new AnimationControl(dispatcher.animations.state, PLAY);
        }

        public Point getInitialPosition()
        {
            return new Point(5, 5);
        }

        public int getCorner()
        { return CORNER_LOWER_LEFT; }
    };

    ControlFactory stopFactory = new ControlFactory()
    {
        public OverlayControl getInstance()
        {
            return new AnimationControl(dispatcher.animations.state, STOP);
        }

        public Point getInitialPosition()
        {
            OverlayControl c = pauseFactory.getInstance();
            int w = (int)c.getComponent().getPreferredSize().getWidth();
            c.cleanup();
            // Stop goes right of pause: with play and pause both 30 wide, pause sits at x 35 and
            // stop at x 65; each call builds and discards two temporary controls because
            // pauseFactory.getInitialPosition measures a play button too.
            return new Point(pauseFactory.getInitialPosition().x + w, 5);
        }

        public int getCorner()
        { return CORNER_LOWER_LEFT; }
    };

    ControlFactory sliderFactory = new ControlFactory()
    {
        public OverlayControl getInstance()
        {
            return new SpeedControl(dispatcher.animations.speed);
        }

        public Point getInitialPosition()
        {
            OverlayControl c = stopFactory.getInstance();
            int h = (int)c.getComponent().getPreferredSize().getHeight();
            c.cleanup();
            // The slider goes at x 5, offset vertically by the stop button's height, for example
            // (5, 25) for a 20-pixel-high button.
            return new Point(5, 5 + h);
        }

        public int getCorner()
        { return CORNER_LOWER_LEFT; }
    };

    /**
     * Stays null until registerAnimationCollection binds it.
     */
    ObservableInt state = null;
    /**
     * Starting at STOP means the first PLAY runs stopToPlay and the first PAUSE runs stopToPause.
     */
    int oldstate = STOP;

    Dispatcher dispatcher;
    // vector with animated objects
    // (they will be informed, if an animation is started)
    public Vector<PGSelfRunner> animations = new Vector<PGSelfRunner>();

    private Simulation simulation = null;

    public void removeAttributeChangeListener(AttributeChangeListener listener)
    {
        aclc.removeAttributeChangeListener(listener);
    }

    public void addAttributeChangeListener(AttributeChangeListener listener)
    {
        aclc.addAttributeChangeListener(listener);
    }

    ////////////////////////////////////////
    // Inspectable
    ////////////////////////////////////////
    // !!! attribute list is always empty, we have to handle all the
    // access around the interface.

    public static final Attribute speedAttr =
            new DoubleRange(ATT.TAB_GLOBAL_PHYSICS, 1, 1, ATT.ANIMATION_SPEED, -10, 10);

    /**
     * Always empty. The speed attribute, id ANIMATION_SPEED, is served only through the switch statements
     * below.
     */
    protected static Vector<Attribute> attributes = new Vector<Attribute>();
    /**
     * Returns the shared empty vector, so generic inspectors see no attributes; only callers that
     * pass speedAttr directly reach the speed.
     */
    public Vector<Attribute> getInspectableAttributes()
    {
        return attributes;
    }

    /**
     * String-based attribute access is not offered and always throws.
     */
    public void setAttribute(StringPGPair name, StringPGPair val)
    {
        throw new UnsupportedOperationException();
    }

    public void setAttribute(String name, String value)
    {
        throw new UnsupportedOperationException();
    }

    public Object getAttribute(Attribute a, CindyFormatter f)
            throws UnsupportedAttributeException
    {
        // Only the animation speed is readable; it reads the shared speed, which is null before
        // registerAnimationCollection, giving a NullPointerException.
        switch (a.getId())
        {
            case ATT.ANIMATION_SPEED:
                return speed.getValue();
            default:
                throw new UnsupportedAttributeException(this, a, null);
        }
    }

    public void setAttribute(Attribute a, AttributeValue value)
            throws IllegalValueException, UnsupportedAttributeException
    {
        switch (a.getId())
        {
            case ATT.ANIMATION_SPEED:
                // Writes through to the shared ObservableDouble, the same object the speed slider
                // is built on.
                speed.setValue(value.getAsDouble());
                return;
            default:
                throw new UnsupportedAttributeException(this, a, value);
        }
    }

    private Inspectable[] inspectableChildren = new Inspectable[0];
    public Inspectable[] getInspectableChildren()
    {
        return inspectableChildren;
    }

    ////////////////////////////////////////
    public Simulation getSimulation()
    {
        return simulation;
    }

    public void setSimulation(Simulation simulation)
    {
        this.simulation = simulation;
    }

    public AnimationController(Dispatcher kernel)
    {
        dispatcher = kernel;
    }

    /**
     * Holds the attribute change listeners; removeAllAnimations empties it and shutdown drops it.
     */
    private AttributeChangeListenerCollection aclc =
            new AttributeChangeListenerCollection();

    /**
     * Overlay slider bound to the speed value; it exposes no attributes, and any attribute access
     * throws UnsupportedAttributeException.
     */
    private class SpeedControl implements OverlayControl
    {
        private ImageSliderD comp;

        public SpeedControl(ObservableDouble od)
        {
            comp = new ImageSliderD(od);
            comp.setParameter(102, 10, Color.red);
            comp.setMax(2);
        }

        /**
         * insp is empty, so both overlay control types report no inspectable attributes.
         */
        public Vector<Attribute> getInspectableAttributes()
        { return AnimationController.insp; }

        public void setAttribute(StringPGPair name, StringPGPair val)
        { Inspectable.Helper.setAttribute(this, name, val); }

        public void setAttribute(String name, String val)
        { Inspectable.Helper.setAttribute(this, name, val); }

        public void setAttribute(Attribute a, AttributeValue value)
                throws IllegalValueException, UnsupportedAttributeException
        {
            switch (a.getId())
            {
                default:
                    throw new UnsupportedAttributeException(this, a, value);
            }
        }

        public Object getAttribute(Attribute a, CindyFormatter f)
                throws UnsupportedAttributeException
        {
            switch (a.getId())
            {
                default:
                    throw new UnsupportedAttributeException(this, a, null);
            }
        }

        public Inspectable[] getInspectableChildren()
        { return NO_INSPECTABLE_CHILDREN; }

        public void addAttributeChangeListener(AttributeChangeListener listener)
        {
        }

        public void removeAttributeChangeListener(AttributeChangeListener listener)
        {
        }


        public CComponent getComponent()
        {
            return comp;
        }

        /**
         * The slider component handles its own mouse and mouse-motion events, so the port forwards
         * them straight to it.
         */
        public MouseListener getMouseListener()
        {
            return comp;
        }

        public MouseMotionListener getMouseMotionListener()
        {
            return comp;
        }

        /**
         * A second call skips the component cleanup, since comp is already null; getComponent then
         * returns null.
         */
        public void cleanup()
        {
            if (comp != null)
                comp.cleanup();
            comp = null;
        }
    }

    /**
     * Overlay button bound to the shared state; its second constructor argument is the state value
     * the button selects.
     */
    private class AnimationControl implements OverlayControl
    {
        private RadioButton comp;

        public Vector<Attribute> getInspectableAttributes()
        { return AnimationController.insp; }

        public void setAttribute(StringPGPair name, StringPGPair val)
        { Inspectable.Helper.setAttribute(this, name, val); }

        public void setAttribute(String name, String value)
        { Inspectable.Helper.setAttribute(this, name, value); }

        public void setAttribute(Attribute a, AttributeValue value)
                throws IllegalValueException, UnsupportedAttributeException
        {
            switch (a.getId())
            {
                default:
                    throw new UnsupportedAttributeException(this, a, value);
            }
        }

        public Object getAttribute(Attribute a, CindyFormatter f)
                throws UnsupportedAttributeException
        {
            switch (a.getId())
            {
                default:
                    throw new UnsupportedAttributeException(this, a, null);
            }
        }

        public Inspectable[] getInspectableChildren()
        { return NO_INSPECTABLE_CHILDREN; }

        public void addAttributeChangeListener(AttributeChangeListener listener)
        {
        }

        public void removeAttributeChangeListener(AttributeChangeListener listener)
        {
        }

        public AnimationControl(ObservableInt oi, int i)
        {
            comp = new RadioButton(oi, i);
        }

        public CComponent getComponent()
        {
            return comp;
        }

        public MouseListener getMouseListener()
        {
            return comp;
        }

        public MouseMotionListener getMouseMotionListener()
        {
            return comp;
        }

        public void cleanup()
        {
            if (comp != null)
                comp.cleanup();
            comp = null;
        }

    }

    /**
     * State values stored in the shared ObservableInt; update runs transitions only between PLAY,
     * PAUSE and STOP, and any other value, such as CLOSE, runs none but still becomes oldstate.
     */
    public static final int PLAY = 0;
    public static final int PAUSE = 1;
    public static final int STOP = 2;
    public static final int CLOSE = 3;

    private static Vector<Attribute> insp = new Vector<Attribute>(0);

    public ObservableDouble speed = null;

    /**
     * java.util.Observable ignores duplicate observers, so registering the same collection twice
     * still calls update once per change.
     */
    public void registerAnimationCollection(AnimationCollection animations)
    {
        speed = animations.speed;
        state = animations.state;
        state.addObserver(this);
    }

    private void resetScriptClock()
    {
        dispatcher.simtime = 0;
    }

    private void stopToPause()
    {
        store();
        resetScriptClock();
    }

    /**
     * Starting from STOP runs start scripts, snapshots the construction, initializes animations,
     * bumps the serial number, forces Move mode and only then starts the simulation.
     */
    private void stopToPlay()
    {
        // With an empty list nothing starts, yet update still records PLAY as oldstate.
        if (animations.size() == 0)
            return;
        // Start scripts run before store, so the snapshot restored on stop includes their effects.
        dispatcher.callScriptsForOccasion(Assignments.OCCASION_START);
        store();
        initAnimations();
        dispatcher.animationSerialNumber++;
        // The simulation takes the current mode as a Move, so the mode is switched to Move first
        // when it is anything else.
        if (!(dispatcher.mode.getValue() instanceof Move))
        {
            dispatcher.mode.setValue(dispatcher.cffactory.
                    mode("modes.Move()", null));
        }
        if (simulation != null)
        {
            simulation.mode = (Move)dispatcher.mode.getValue();
            simulation.setupBeforeSimulation();
        }
        resetScriptClock();
        if (simulation != null)
            simulation.start();
    }

    private void playToStop()
    {

        // Stop scripts run first; recall then restores the snapshot taken at start, and
        // calculateData runs on that restored construction.
        dispatcher.callScriptsForOccasion(Assignments.OCCASION_STOP);
        if (simulation != null)
        {
            simulation.resetAfterSimulation();
            simulation.stop();
        }
        resetScriptClock();
        recall();
        if (simulation != null)
        {
            simulation.calculateData();
        }
        dispatcher.repaint();
    }

    /**
     * Pausing keeps the construction as it is; nothing is stored or recalled.
     */
    private void playToPause()
    {
        if (simulation != null)
        {
            simulation.resetBeforePause();
            simulation.stop();
        }
    }

    /**
     * Unlike playToStop, no stop scripts run and the current construction is stored rather than
     * recalled, so a paused state becomes the new snapshot.
     */
    private void pauseToStop()
    {
        if (simulation != null)
        {
            simulation.resetAfterSimulation();
            simulation.stop();
        }
        if (simulation != null)
        {
            simulation.calculateData();
        }
        resetScriptClock();
        store();
    }

    /**
     * Resuming reinitializes the animations but runs no start scripts and stores nothing.
     */
    private void pauseToPlay()
    {
        initAnimations();
        if (simulation != null)
        {
            simulation.setupBeforeRestart();
            simulation.start();
        }
    }

    public void update(Observable o, Object arg)
    {

        Tools.checkThreadForJobExecutor();

        if (o == state)
        {
            int val = ((ObservableInt)o).value;

            // The six pairs are distinct, so at most one transition runs; for example PLAY to
            // PAUSE runs only playToPause, and a repeated value such as PLAY to PLAY runs none.
            if (val == STOP && oldstate == PAUSE)
                pauseToStop();
            if (val == STOP && oldstate == PLAY)
                playToStop();
            if (val == PAUSE && oldstate == STOP)
                stopToPause();
            if (val == PAUSE && oldstate == PLAY)
                playToPause();
            if (val == PLAY && oldstate == STOP)
                stopToPlay();
            if (val == PLAY && oldstate == PAUSE)
                pauseToPlay();

            oldstate = val;
        }
    }

    /**
     * Pairs with recall, which reverses both steps: recall(ANIMATION), then copy slot ANIMATIONLV
     * back into LASTVALID.
     */
    public void store()
    {
        dispatcher.construction.register.store(Register.ANIMATION);
        dispatcher.construction.register.copy(Register.LASTVALID, Register.ANIMATIONLV);

    }

    public void recall()
    {
        dispatcher.construction.register.recall(Register.ANIMATION);
        dispatcher.construction.register.copy(Register.ANIMATIONLV, Register.LASTVALID);
        // After restoring the register slots, the construction and all ports are recalculated so
        // the view shows the restored state.
        dispatcher.construction.updateReality();
        dispatcher.ports.forceRecalc();
    }

    public void initAnimations()
    {
        Enumeration<PGSelfRunner> e = animations.elements();
        while (e.hasMoreElements())
        {
            PGSelfRunner cpgs = e.nextElement();
            // Only PGAnimation entries have an init step; other self-runners in the list are left
            // as they are.
            if (cpgs instanceof PGAnimation)
            {
                ((PGAnimation)cpgs).initAnimation();
            }
        }
    }

    // add or remove animated objects to the port's list of animated objects
    public void addAnimation(PGSelfRunner anim)
    {
        // An animation already in the list is not added twice, but the controls are offered to the
        // ports on every call.
        if (!animations.contains(anim))
            animations.addElement(anim);
        addPortControls();
    }

    public void addPortControls()
    {
        // Controls appear only when there is something to animate and the dispatcher's
        // showanimcontroller flag is set.
        if (hasSomethingToAnimate() && dispatcher.showanimcontroller.getValue())
        {
            dispatcher.ports.addOverlayControl(sliderFactory);
            dispatcher.ports.addOverlayControl(playFactory);
            dispatcher.ports.addOverlayControl(pauseFactory);
            dispatcher.ports.addOverlayControl(stopFactory);
        }
    }

    public void removeAnimation(PGSelfRunner anim)
    {
        if (animations.contains(anim))
            animations.removeElement(anim);
        // The controls are removed only when nothing animatable remains.
        checkPortControls();
    }

    public void checkPortControls()
    {
        if (!hasSomethingToAnimate())
        {
            dispatcher.ports.removeOverlayControl(sliderFactory);
            dispatcher.ports.removeOverlayControl(playFactory);
            dispatcher.ports.removeOverlayControl(pauseFactory);
            dispatcher.ports.removeOverlayControl(stopFactory);
        }
    }

    public void removePortControls()
    {
        // Removes the four controls regardless of what is still animatable.
        dispatcher.ports.removeOverlayControl(sliderFactory);
        dispatcher.ports.removeOverlayControl(playFactory);
        dispatcher.ports.removeOverlayControl(pauseFactory);
        dispatcher.ports.removeOverlayControl(stopFactory);
    }

    public void removeAllAnimations()
    {
        animations.removeAllElements();
        // Attribute listeners are cleared together with the animations; the controls can remain if
        // the simulation alone still qualifies.
        aclc.removeAllElements();
        checkPortControls();
    }

    /**
     * The kernel's simulation is always registered as one entry (Dispatcher.setupAnimations), so
     * only a second entry is a real animation to control.
     */
    private boolean hasSomethingToAnimate()
    {
        return animations.size() > 1 || hasSimulation();
    }

    private boolean hasSimulation()
    {
        // True only when the simulation exists and holds more than two objects, for example three.
        return simulation != null && simulation.all != null && simulation.all.size() > 2;
    }

    public void shutdown()
    {
        dispatcher = null;
        animations = null;
        simulation = null;
        aclc = null;
        pauseFactory = null;
        stopFactory = null;
        playFactory = null;
        sliderFactory = null;
        // The observer is detached after the fields are cleared; state must have been bound by
        // registerAnimationCollection, and speed loses every observer, not only this controller's.
        state.deleteObserver(this);
        speed.deleteObservers();
        speed = null;
    }
}
