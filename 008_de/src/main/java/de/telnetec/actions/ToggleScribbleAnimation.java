/*
 * Inverts the scribble.animate setting, treating an unset value as false, so the first call turns
 * it on.
 */
package de.telnetec.actions;

import de.telnetec.controls.Settings;
import de.telnetec.ports.View;

public class ToggleScribbleAnimation extends Action {
	@Override
	public void perform(View context, boolean alt){
		boolean flag = Settings.getBoolean("scribble.animate", false);
		Settings.setBoolean("scribble.animate", !flag); //$NON-NLS-1$
	}
}
