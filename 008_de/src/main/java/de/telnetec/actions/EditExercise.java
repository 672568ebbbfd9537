/*
 * Gets the exercise editor from the geometry context on the calling thread, then has an
 * EditExerciseRunnable work with it on the event thread.
 */
package de.telnetec.actions;

import de.telnetec.controls.ExerciseEditor;
import de.telnetec.ports.View;
import de.telnetec.toolkit.WindowUtils;

public class EditExercise extends Action {

	public int getCheckIconType(){
	  return -1;
	}
	
	public void perform(View view, boolean byMenu) {
    final ExerciseEditor editor = dispatcher.getGeometryContext().getExerciseEditor();
	  WindowUtils.runOnEventThread(new EditExerciseRunnable(this, editor));
	}

}
