/*
 * Queued task that resets DeviceState when executed.
 */
package de.telnetec;

import app.export.DeviceState;
import app.export.Task;

final class StaticResetTask extends Task {
    @Override
    public final void execute() {
        DeviceState.reset();
    }
}
