/*
 * Records a triggered action by its key, together with the shift state and the view, and renders
 * itself as one semicolon-separated capture line.
 */
package de.telnetec.comm;

import de.telnetec.actions.Action;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.View;

public class CindyActionEvent extends CinderellaEvent {

    private String actionKey;
    private boolean shiftDown;
    private View port;

    public CindyActionEvent(Dispatcher kernel, Action act,
            boolean shiftDown, View port) {
        super(kernel);
        this.shiftDown = shiftDown;
        this.port = port;
        this.actionKey = act.getKey();
    }

    public String getActionKey() {
        return actionKey;
    }

    public boolean isShiftdown() {
        return shiftDown;
    }

    /**
     * A missing view is written as null; when is the time the event object was created.
     */
    public String toString() {
        return "type=action;" +
                "action=" + actionKey +
                ";port=" + (port == null ? "null" : port.getPortName()) +
                ";shiftdown=" + shiftDown +
                ";when=" + eventTime
                ;
    }
}
