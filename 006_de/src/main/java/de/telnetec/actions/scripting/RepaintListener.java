package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.ScriptListener;

import javax.swing.JFrame;

final class RepaintListener implements ScriptListener {
	
	/**
	 * The window to repaint.
	 */
	private JFrame frame;
	
	/**
	 * Prepares a new {@link RepaintListener} instance.
	 *
	 * @param	main_ the frame that is being repainted. 
	 */
	RepaintListener(final EditorWindowBuilder eww, final JFrame main_) {
		this.frame = main_;
	}

	/**
	 * Repaints the whole editor window on each run notification from the script model.
	 */
	@Override
	public final void execute() {
		this.frame.repaint();
	}
}
