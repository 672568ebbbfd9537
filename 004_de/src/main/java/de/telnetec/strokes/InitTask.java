/*
 * Task posted by ModeStarter that tells the mode's listener the mode has changed, passing the mode
 * itself.
 */
package de.telnetec.strokes;

import app.export.Task;

final class InitTask extends Task {
    private ModeStarter starter;

    InitTask(ModeStarter h) {
        starter = h;
    }

    @Override
    public final void perform() {
        starter.mode.listener.onModeChanged(starter.mode);
        ScribbleListener scribbleListener = starter.mode.listener;
    }
}
