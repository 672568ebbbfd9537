/*
 * Repaints the script editor window whenever the script collection reports an update.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.ScriptUpdateListener;

import javax.swing.JFrame;

class EditorRepaintListener implements ScriptUpdateListener {
	final JFrame frame;

	@Override
	public void scriptsUpdated() {
		frame.repaint();
	}

	EditorRepaintListener(ScriptEditorLauncher launcher, JFrame frame1) {
		super();
		frame = frame1;
	}
}
