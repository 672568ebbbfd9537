package de.telnetec.actions.scripting;

import de.telnetec.ports.Dispatcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AbortScriptListener implements ActionListener {
	final OpenScriptFrame owner;

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only sets the abort flag; nothing here stops the script directly. A repaint notification
		// follows.
		owner.scriptWindow.abortRequested = true;
		Dispatcher.repaintNotifier.fire();
	}

	AbortScriptListener(OpenScriptFrame openScriptFrame) {
		super();
		owner = openScriptFrame;
	}
}
