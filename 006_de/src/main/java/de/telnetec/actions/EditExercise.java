/*
 * Refreshes the exercise control of the port's render state later, through DialogSupport.runLater,
 * using a ControlRefreshRunnable built with this action.
 */
package de.telnetec.actions;

import de.telnetec.controls.Refreshable;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.DialogSupport;

@Application
public class EditExercise extends CindyAction {
    @Override
	public final int getVersionLevel() {
		return -1;
	}


	@Override
	public final void perform(ViewPort vp, boolean shift) {
		Refreshable r= port.getRenderState().getExerciseControl();
		DialogSupport.runLater(new ControlRefreshRunnable(this,r));
	}
}
