/*
 * Builds a kernel's primary, middle-click and right-click modes from preferences suffixed with the
 * menu name, and does nothing if the kernel has no mode registry. A Move mode is created first and
 * passed as the base for the middle and primary modes. Each mode is initialised before it is
 * stored in the kernel.
 */
package de.telnetec;

import core.Task;
import core.UserPreferences;

import de.telnetec.modes.Mode;
import de.telnetec.ports.Kernel;

class DefaultModesTask extends Task {
    final Kernel kernel;
    final String suffix;
    final CinderellaApplication application;

    DefaultModesTask(CinderellaApplication application, Kernel dispatcher, String string) {
	this.application = application;
	this.kernel = dispatcher;
	this.suffix = string;
    }

    @Override
    public void execute() {
	if (this.kernel.modeRegistry != null) {
	    Mode primary = this.kernel.modeRegistry.create("modes.Move()", null);
	    Mode middle = this.kernel.modeRegistry.create(UserPreferences.getString
							      ("cinderella.middleclickmode.default."
							       + this.suffix),
							      primary);
	    middle.init();
	    this.kernel.secondaryMode.set(middle);
	    Mode right = (this.kernel.modeRegistry.create(UserPreferences.getString
							     ("cinderella.rightclickmode.default."
							      + this.suffix),
							     null));
	    // When the stored right-click spec cannot be created, the right button falls back to the
	    // popup menu mode.
	    if (right == null) {
		right = (this.kernel.modeRegistry.create
			 ("modes.PopupMenuMode()", primary));
	    }
	    right.init();
	    this.kernel.tertiaryMode.set(right);
	    Mode pmode = this.kernel.modeRegistry.create(UserPreferences.getString
							     ("cinderella.mode.default."
							      + this.suffix),
							     primary);
	    pmode.init();
	    this.kernel.primaryMode.set(pmode);
	}
    }
}
