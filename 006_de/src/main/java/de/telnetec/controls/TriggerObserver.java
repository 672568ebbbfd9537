package de.telnetec.controls;

import de.telnetec.toolkit.ToggleFlag;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * An {@link Observer} which sets the state of one {@link ToggleFlag} depending
 * on the state of other {@code ToggleFlag}s.
 */
public final class TriggerObserver implements Observer {
    /**
     * Triggers are checked in the order they were added. Each one's fired flag is only set during
     * a single update call.
     */
    private Vector<TriggerCondition> triggers = new Vector<TriggerCondition>();

    public TriggerObserver(Observable observable) {
        observable.addObserver(this);
    }

    /**
     * Update call from an Observable.
     *
     * @param sender  the observed component
     * @param varg  an Object describing the change that has taken place, could be null
     */
    @Override
    public final void update (Observable sender, Object varg) {
        // First pass: decide which triggers fire, using the input states as they are before any
        // output is changed.
        for( TriggerCondition trigger : triggers ) {
            // The sender must be a ToggleFlag; the cast throws for any other Observable.
            ToggleFlag flag = (ToggleFlag)sender;
            boolean trigger2 = true;
            boolean trigger0 = false;
            trigger.fired = false;

            // The last entry is the output, so only the entries before it are tested as inputs.
            for (int index = 0; index < (trigger.components.length - 1); index++) {
                trigger2 &= (trigger.components[index].state == trigger.flags[index]);
                trigger0 |= (flag == trigger.components[index]);
            }

            // A trigger fires only if every input is in its expected state and the sender is one
            // of its inputs. A change to an unrelated flag leaves it alone.
            if (trigger2 && trigger0) {
                trigger.fired = true;
            }
        }

        // Second pass: apply the outputs and reset fired, so one trigger's output cannot affect
        // whether another fires in the same update.
        for (TriggerCondition trigger : triggers) {
            if (trigger.fired) {
                trigger.components[trigger.components.length - 1].setState(
                        trigger.flags[trigger.flags.length - 1]);
            }

            trigger.fired = false;
        }
    }

    /**
     * The trigger built here expects the inputs to be in the given states and sets the output to the given state.
     */
    public final void addTrigger(ToggleFlag component1, boolean state1,
        ToggleFlag component2, boolean state2, ToggleFlag outComponent, boolean outFlag) {
        triggers.add(new TriggerCondition(this, component1, state1, component2, state2, outComponent, outFlag));
    }

    /**
     * Adds a trigger to this {@code TriggerObserver}.
     *
     * @param component0  first trigger {@link ToggleFlag}
     * @param state0  expected state of {@code component0}
     * @param component1  second trigger {@link ToggleFlag}
     * @param state1  expected state of {@code component1}
     * @param component2  third trigger {@link ToggleFlag}
     * @param state2  expected state of {@code component2}
     * @param outComponent  {@link ToggleFlag} controlled by this trigger
     * @param outFlag {@code boolean} controlled by this trigger
     */
    public final void addQuadTrigger(
        ToggleFlag component0, boolean state0,
        ToggleFlag component1, boolean state1,
        ToggleFlag component2, boolean state2,
        ToggleFlag outComponent, boolean outFlag) {
        // Three inputs and one output. Each input has a caller-chosen expected state.
        triggers.addElement(new TriggerCondition(
                this,
                component0, state0,
                component1, state1,
                component2, state2,
                outComponent, outFlag));
    }
}
