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
            ToggleFlag component0, boolean flag0,
            ToggleFlag component1, boolean flag1,
            ToggleFlag component2, boolean flag2) {

        components = new ToggleFlag[]{component0, component1, component2};
        flags = new boolean[]{flag0, flag1, flag2};
    }

    /**
     * Three inputs followed by the output, so components and flags have length 4.
     */
    TriggerCondition(TriggerObserver obs,
            ToggleFlag component0, boolean flag0,
            ToggleFlag component1, boolean flag1,
            ToggleFlag component2, boolean flag2,
            ToggleFlag component3, boolean flag3) {

        components = new ToggleFlag[]{component0, component1, component2, component3};
        flags = new boolean[]{flag0, flag1, flag2, flag3};
    }

    /**
     * Set and cleared within one TriggerObserver.update call; false between calls.
     */
    boolean fired = false;
}
