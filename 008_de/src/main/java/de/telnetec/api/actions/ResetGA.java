/*
 * Action that finishes the dispatcher's graph algorithm if one is set, and otherwise does nothing.
 */
package de.telnetec.api.actions;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.actions.Action;
import de.telnetec.ports.View;

public class ResetGA extends Action
{
    @Override
    public void perform(View v, boolean ctrlDown)
    {
        GraphAlgorithm algorithm = this.dispatcher.getGraphAlgorithm();

        if (algorithm != null)
            algorithm.finish();
    }
}
