package de.telnetec.api.actions;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.actions.Action;
import de.telnetec.ports.View;

/**
 * Action that advances the running graph algorithm by one step. Does nothing when no algorithm is
 * running.
 */
public class Step extends Action
{
    /**
     * Implement the action
     * 
     * @param v
     *            The View in which the action was invoked.
     * @param ctrlDown
     *            Specify whether the ctrl key was pressed during action
     *            invocation.
     */
    @Override
    public void perform(View v, boolean ctrlDown)
    {
        GraphAlgorithm algorithm = this.dispatcher.getGraphAlgorithm();

        if (algorithm != null)
            algorithm.doStep();
    }
}
