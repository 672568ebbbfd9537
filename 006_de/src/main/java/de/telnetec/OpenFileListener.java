package de.telnetec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.AccessController;

final class OpenFileListener implements ActionListener {
	final LoadMenuItem owner;
	
	OpenFileListener(LoadMenuItem owner) {
		// Runs the open action inside doPrivileged, so the file chooser and the read use this
		// code's own permissions rather than the caller's.
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent ae) {
		AccessController.doPrivileged(new OpenDocumentAction(this));
    }
}
