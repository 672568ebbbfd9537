/*
 * Records an action by its key, along with whether shift was held and the port it targeted, and
 * prints these as "type=action" fields; a null port prints as "null".
 */
package de.telnetec.comm;

import de.telnetec.actions.Action;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

public class CindyActionEvent extends CinderellaEvent {

    private String actionkey;
    private boolean shiftdown;
    private ViewPort port;

    public CindyActionEvent(Dispatcher source, Action action, boolean shiftdown, ViewPort port) {
        super(source);
        this.shiftdown=shiftdown;
    	this.port=port;
        // Only the key is kept, so the event holds no reference to the action itself.
        actionkey = action.getKey();
    }

    public String getActionKey() {
        return actionkey;
    }

    public boolean isShiftdown() {
        return shiftdown;
    }


    public String toString(){
        return "type=action;action="+actionkey+";port="+(port==null?"null":port.getKey())+";shiftdown="+shiftdown+";when="+when;
    }
}
