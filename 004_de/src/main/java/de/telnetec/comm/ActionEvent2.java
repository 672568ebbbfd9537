/*
 * Records one triggered action as an event: the action's name, whether shift was held and the port
 * it came from. It renders them as one semicolon-separated key=value string.
 */
package de.telnetec.comm;

import de.telnetec.actions.ActionBase;
import de.telnetec.ports.CindyController;
import de.telnetec.ports.Port;

public final class ActionEvent2 extends CinderellaEvent {
    private String actionName;
    private boolean shiftDown;
    private Port port;

    public ActionEvent2(
                        CindyController cindyPortbox,
                        ActionBase action,
                        boolean shiftDown,
                        Port port) {
        super(cindyPortbox);
        this.shiftDown = shiftDown;
        this.port = port;
        // Only the action's name is kept, so the event holds no reference to the action object
        // itself.
        actionName = action.getName();
    }

    @Override
    public final String toString() {
        // A null port prints as "null", and `when` is the inherited time field.
        return "type=action"
            + ";action=" + actionName
            + ";port=" + ((port == null) ? "null" : port.getName())
            + ";shiftdown=" + shiftDown
            + ";when=" + when;
    }
}
