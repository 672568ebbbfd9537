/*
 * Removes a custom tool's script: the tool name comes from the string argument, and its script is
 * looked up and removed under the "customActionScripts" key.
 */
package de.telnetec.actions;

import de.telnetec.api.scripting.Script;
import de.telnetec.ports.ViewPort;

public class DeleteToolFromToolbar extends Action {
    private String tool;

    @Override
	public void doIt(ViewPort curPort, boolean shiftdown) {
        // The lookup result goes to removeScript as is.
        Script s = dispatcher.getAssignments().findCustomTool(tool);
        System.out.println("script to delete is " + s);
        dispatcher.getAssignments().removeScript(s, "customActionScripts");
    }

    @Override
	public Class getArgumentType() {
        return String.class;
    }

    @Override
	protected void setArgument(Object arg) {
        tool = (String) arg;
    }
}
