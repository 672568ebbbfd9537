package de.telnetec.actions.scripting;

import de.telnetec.controls.Messages;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.StateCallback;

import javax.swing.JFrame;

final class TitleUpdater implements StateCallback {

	/**
	 * The window that we update.
	 */
	private JFrame frame;

	/**
	 * Prepares a new {@code TitleUpdater} instance.
	 *
	 * @param	window the window we update.
	 */
	TitleUpdater(final EditorWindowBuilder eww, final JFrame window)
	{
		this.frame = window;
	}

    /**
     * Refreshes the title with the file name on each dispatcher state change.
     */
    @Override
    public final void onStateChanged(final Dispatcher dispatcher) {
        this.frame.setTitle(dispatcher.titleWithFileName(Messages.get("scripteditor")));
    }
}
