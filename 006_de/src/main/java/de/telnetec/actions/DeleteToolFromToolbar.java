/*
 * Looks up the script named by the string argument in the port's assignments and removes it from
 * the "customActionScripts" list; setArgument supplies the name before perform runs.
 */
package de.telnetec.actions;

import de.telnetec.api.scripting.Script;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

@Application
public class DeleteToolFromToolbar extends CindyAction {

	private String scriptName;

	@Override
	public final void perform(ViewPort vp, boolean shift) {
		Script s= port.getAssignments().findScript(scriptName);
		System.out.println("script to delete is "+s);
		port.getAssignments().removeScript(s,"customActionScripts");

	}

	@Override
	public final Class getArgumentClass() {
		return String.class;
	}

	@Override
	protected final void setArgument(Object argument) {
		scriptName= (String) argument;
	}
}
