/*
 * Resets the exercise editor's window title whenever the port's filename changes, combining the
 * port's filename text with the localized exercise editor title.
 */
package de.telnetec.controls;

import de.telnetec.ports.FilenameListener;
import de.telnetec.ports.Port;

class TitleUpdater implements FilenameListener {
	final ExerciseEditor exerciseEditor;

	TitleUpdater(ExerciseEditor exerciseEditor) {
		this.exerciseEditor = exerciseEditor;
	}

	@Override
	public void filenameChanged(Port d) {
		exerciseEditor.b.setTitle(d.getFilenameForWindowTitle(Messages.getTitle("exerciseeditor")));
	}
}
