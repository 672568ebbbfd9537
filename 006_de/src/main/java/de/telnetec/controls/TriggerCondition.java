package de.telnetec.controls;

import de.telnetec.toolkit.ToggleFlag;

/**
 * A trigger of a {@link TriggerObserver}: the input flags with their expected
 * states, followed by the output flag with the state it is set to when the
 * trigger fires.
 */
final class TriggerCondition  {
    ToggleFlag[] components;
    boolean[] flags;

    /**
     * Two inputs followed by the output, so components and flags have length 3.
     */
    TriggerCondition(TriggerObserver obs,
            ToggleFlag component0, boolean state0,
            ToggleFlag component1, boolean state1,
            ToggleFlag component2, boolean state2) {

        components = new ToggleFlag[]{component0, component1, component2};
        flags = new boolean[]{state0, state1, state2};
    }

    /**
     * Three inputs followed by the output, so components and flags have length 4.
     */
    TriggerCondition(TriggerObserver obs,
            ToggleFlag component0, boolean state0,
            ToggleFlag component1, boolean state1,
            ToggleFlag component2, boolean state2,
            ToggleFlag component3, boolean state3) {

        components = new ToggleFlag[]{component0, component1, component2, component3};
        flags = new boolean[]{state0, state1, state2, state3};
    }

    /**
     * Set and cleared within one TriggerObserver.update call; false between calls.
     */
    boolean fired = false;
}
