/*
 * Runnable that, when run, calls ensureOnScreen on the exercise editor passed as its second
 * constructor argument.
 */
package de.telnetec.actions;

import de.telnetec.controls.ExerciseEditor;

class EditorRefresher implements Runnable {
    final ExerciseEditor ee;
    final EditExercise exercise;

    EditorRefresher(EditExercise ee, ExerciseEditor ee2) {
        this.ee=ee2;
        exercise=ee;
    }
    
	@Override
	public void run() {
		ee.ensureOnScreen();
	}

}
