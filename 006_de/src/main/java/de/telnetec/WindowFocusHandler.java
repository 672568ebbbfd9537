package de.telnetec;

import analyzer.Task;

import de.telnetec.controls.AppFrame;
import de.telnetec.controls.PortContext;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowFocusHandler extends WindowAdapter {
	
	final Application application;
	
	WindowFocusHandler(Application application) {
		this.application = application;
	}

	@Override
	public final void windowGainedFocus(WindowEvent we) {
		// Gaining focus is handled as an activation.
		windowActivated(we);
	}

	@Override
	public final void windowLostFocus(WindowEvent we) {
	}

	@Override
	public final void windowClosing(WindowEvent we) {
		Object source = we.getSource();
		// Assumes this handler is registered only on AppFrame windows; any other source fails the
		// cast.
		AppFrame window = (AppFrame) source;
		application.closeWindowFrame(window);
	}

	@Override
	public final void windowActivated(WindowEvent we) {
		AppFrame source = (AppFrame)we.getWindow();
		PortContext candidate;
		
		// Windows without a registered controller are ignored.
		if((candidate = (PortContext)application.windowControllers.get(source)) != null) {
			// The active controller is set at once; the rest of the activation runs later as a
			// queued task.
			application.activeController = candidate;
			Application.dispatcher.enqueue((Task) new ActivateViewTask(this,candidate));
		}
	}

	@Override
	public final void windowDeactivated(WindowEvent we) {
		final Window opp = we.getOppositeWindow();
		
		// Deactivate only when no other window received the focus and no
		// modal dialog is active.
		if (opp == null && !Application.modalActive) {
			Application.dispatcher.enqueue((Task) new DeactivateViewTask(this));
		}
	}
}
