/*
 * Lets a button or menu action stop a running script: it raises the interrupted flag on the owner
 * frame's ass object and interrupts Dispatcher.jobs.
 */
package de.telnetec.actions.scripting;

import de.telnetec.ports.Dispatcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AbortScriptListener implements ActionListener {
	final OpenScriptFrame owner;

	@Override
	public void actionPerformed(ActionEvent e) {
		// Sets the abort flag, then interrupts the job queue.
		owner.ass.interrupted = true;
		Dispatcher.jobs.interrupt();
	}

	AbortScriptListener(OpenScriptFrame openScriptFrame) {
		super();
		owner = openScriptFrame;
	}
}
