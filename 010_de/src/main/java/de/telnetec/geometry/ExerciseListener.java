package de.telnetec.geometry;

import de.telnetec.comm.ExerciseEvent;

import java.util.EventListener;

/** to be passed to an exercise object */
public interface ExerciseListener extends EventListener {
    /**
     * This method is called by the exercise whenever it passes an event
     * to its observers.
     */
	void exerciseEvent(ExerciseEvent ee);
}
