package de.telnetec.actions;

import de.telnetec.controls.ExerciseEditor;

/**
 * Shows the exercise editor when run. The owner is only stored.
 */
class ControllerRunnable
        implements Runnable
{
    final EditExercise owner;
    final ExerciseEditor controller;

    ControllerRunnable(EditExercise owner, ExerciseEditor controller)
    {
        this.owner = owner;
        this.controller = controller;
    }

    public void run()
    {
        this.controller.ensureOnScreen();
    }
}
