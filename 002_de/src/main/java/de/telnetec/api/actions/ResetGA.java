/*
 * Ends the running graph algorithm by calling finish on it; does nothing when the dispatcher has
 * none.
 */
package de.telnetec.api.actions;

import de.telnetec.actions.Action;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.ports.ViewPort;

public class ResetGA extends Action {
    public void doIt(ViewPort curPort, boolean shiftdown) {
        GraphAlgorithm ga = dispatcher.getGraphAlgorithm();
        if (ga != null) ga.finish();
    }
}
