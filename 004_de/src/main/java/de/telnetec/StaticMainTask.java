/*
 * Queued task that starts DeviceState when executed.
 */
package de.telnetec;

import app.export.DeviceState;
import app.export.Task;

final class StaticMainTask extends Task {
    @Override
    public final void execute() {
        DeviceState.start();
    }
}
