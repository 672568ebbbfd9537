/*
 * Keeps the editor window title in step with the dispatcher. On each change it rebuilds the title
 * from the localized "scripteditor" label through titleWithFile, the same way the launcher sets it
 * at creation.
 */
package de.telnetec.actions.scripting;

import de.telnetec.controls.Localizer;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DispatcherListener;

import javax.swing.JFrame;

class EditorTitleUpdater implements DispatcherListener {
	final JFrame frame;

	@Override
	public void dispatcherChanged(Dispatcher dispatcher) {
		frame.setTitle(dispatcher.titleWithFile(Localizer.getString("scripteditor")));
	}

	EditorTitleUpdater(ScriptEditorLauncher launcher, JFrame frame1) {
		super();
		frame = frame1;
	}
}
