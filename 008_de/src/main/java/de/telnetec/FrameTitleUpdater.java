/*
 * Document listener that keeps one frame's title and its Window.documentFile client property in
 * step with the document's file, repeating what openPortFrame sets when the frame opens; one is
 * added per frame, so each view updates its own frame.
 */
package de.telnetec;

import de.telnetec.controls.PortFrame;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DocumentChangeListener;
import de.telnetec.ports.View;

class FrameTitleUpdater implements DocumentChangeListener {
	final PortFrame window;
	final View port;

	final Application application;
	
	FrameTitleUpdater(Application app, PortFrame window, View port) {
		this.application		= app;
		this.window		= window;
		this.port		= port;
	}
	
	public void documentChanged(Dispatcher doc) {
		window.setTitle(port.createTitle(doc.getFileNameOrDefault()));
		window.getRootPane().putClientProperty("Window.documentFile", doc.getFile());
	}
}
