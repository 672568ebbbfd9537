package de.telnetec;

import de.telnetec.actions.CindyAction;
import de.telnetec.controls.ActionRegistry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ScriptMenuItemListener implements ActionListener {
	private ScriptMenuItem item;
	
	ScriptMenuItemListener(ScriptMenuItem item) {
		this.item = item;
	}
	
	@Override
	public final void actionPerformed(ActionEvent ae) {
		ActionRegistry menuLoader = item.owner.bar.view.dispatcher.
			menuLoader;
		CindyAction command;
		// The action is found by this exact name; if none is registered, the click does nothing.
		if ((command = menuLoader.findAction("actions.scripting.OpenScriptFrame()")) != null) {
			command.perform(
				item.owner.bar.view.dispatcher.getActivePort(),false);
		}
	}
}
