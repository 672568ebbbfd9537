package de.telnetec.geometry;

import java.util.EventListener;

/** to be passed to an exercise object */
public interface ExerciseListener extends EventListener {
    /**
     * Informs the observers that the current step is finished.
     */
	void onFinish();
	
	/**
	 * This method informs the observers when the exercise starts
	 */
	void onStart();
}
