/*
 * A Runnable that adds each option's component to the ModeControl in array order. It then adds the
 * ModeControl to the panel under the "Center" constraint, and lays out and repaints the panel.
 */
package de.telnetec.ports;

import app.export.ClickModeOption;
import app.export.Logger;

import java.awt.Container;

final class ComponentAdder implements Runnable {
    ComponentAdder(ModeControl control, ClickModeOption[] cindyFunctions, Container panel1) {
        modeControl = control;
        items = cindyFunctions;
        panel = panel1;
    }

	public final void run() {
		for (int i = 0; i < items.length; i++) {
			ClickModeOption cindyFunction = items[i];
            Logger logger = ModeControl.logger;
            new StringBuilder("cindyFunction.getKey() = ").append(cindyFunction.getKey()).toString();
			modeControl.add(cindyFunction.getComponent());
		}
        Logger logger = ModeControl.logger;
        new StringBuilder("Adding ").append(this).append(" to  ").append(panel).toString();
		// invalidate marks the panel's layout as stale, so the following validate recomputes it
		// with the new child before the repaint.
		panel.add(modeControl, "Center");
		panel.invalidate();
		panel.validate();
		panel.repaint();
	}

    private ClickModeOption[] items;
	private Container panel;
	private ModeControl modeControl;
}
