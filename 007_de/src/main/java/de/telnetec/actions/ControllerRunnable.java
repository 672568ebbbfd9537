package de.telnetec.actions;

import de.telnetec.controls.ExerciseController;

/**
 * Starts the exercise controller when run. The owner is only stored.
 */
class ControllerRunnable
        implements Runnable
{
    final EditExercise owner;
    final ExerciseController controller;

    ControllerRunnable(EditExercise owner, ExerciseController controller)
    {
        this.owner = owner;
        this.controller = controller;
    }

    public void run()
    {
        this.controller.start();
    }
}
