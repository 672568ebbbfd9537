/*
 * Asks the exercise engine for a hint, but only while an exercise is active.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;

public class GiveHint extends Action {

	public GiveHint() {
	}

	/**
	 * Returning null rather than an array means the scan in CustomizeToolbar.validateClassName
	 * builds no instance from this class, not even the default one.
	 */
	public static String[] legalParameters() {
		return null;
	}
	@Override
	public void doIt(ViewPort myPort, boolean shiftdown) {
        if (dispatcher.getExerciseEngine().isActive()) {
		    dispatcher.getExerciseEngine().requestHint();
        }
	}

}
