/*
 * Flips the boolean user preference under KEY; a missing value counts as false, so the first
 * toggle stores true.
 */
package de.telnetec.actions;

import de.telnetec.controls.Preferences;
import de.telnetec.ports.ViewPort;

public class ToggleScribbleAnimation extends Action {

	public static final String KEY = "scribble.animate";

	public void doIt(ViewPort curPort, boolean shiftdown) {
        Preferences.setUserDefault(KEY, !Preferences.getBoolean(KEY, false));
    }
}
