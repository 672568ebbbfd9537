package de.telnetec;

import de.telnetec.controls.AppFrame;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.StateCallback;
import de.telnetec.ports.ViewPort;

import javax.swing.JRootPane;

final class WindowTitleUpdater implements StateCallback {
	private AppFrame window;
	private ViewPort port;
	
	WindowTitleUpdater(Application app,AppFrame window,ViewPort port) {
		this.window = window;
		this.port = port;
	}
	
	@Override
	public final void updateTitle(Dispatcher dispatcher) {
		// The title is rebuilt from the dispatcher's display name on each state callback.
		window.setTitle(port.formatTitle(dispatcher.getDisplayName()));
		final JRootPane windowRoot = window.getRootPane();
		// Setting this root pane property to the dispatcher's file lets the macOS look and feel
		// show the document file for the window.
		windowRoot.putClientProperty("Window.documentFile", dispatcher.getFile());
	}
}
