/*
 * Deferred task that passes null as the focused frame to every frame listener.
 */
package de.telnetec;

import core.Task;

class ResetFrameTask extends Task {
    final FrameWindowListener listener;

    ResetFrameTask(FrameWindowListener listener) {
	this.listener = listener;
    }

    @Override
    public void execute() {
	this.listener.application.notifyFrameFocused(null);
    }
}
