/*
 * Brings the exercise editor on screen by running the request on the AWT thread.
 */
package de.telnetec.actions;

import de.telnetec.controls.ExerciseEditor;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.Tools;

public class EditExercise extends Action {
	@Override
	public void doIt(ViewPort myPort, boolean shiftdown) {
		// Fetched on the calling thread; final so the Runnable can use it.
		final ExerciseEditor editor = dispatcher.getExerciseEngine().getExerciseEditor();
		Tools.runInAWTThread(new Runnable() {
			public void run() {
				editor.ensureOnScreen();
			}
		});
	}
}
