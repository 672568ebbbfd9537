/*
 * Queued task that installs the default mouse modes on one controller, reading mode names from
 * preferences keyed by the given suffix. For example, suffix x reads cinderella.mode.default.x for
 * the left button. A Move mode is created first and passed as the second argument when the middle,
 * left and fallback popup modes are created. Nothing happens when the controller has no mode
 * factory.
 */
package de.telnetec;

import app.export.Preferences;
import app.export.Task;

import de.telnetec.modes.Mode2;
import de.telnetec.ports.CindyController;

final class SetDefaultModesTask extends Task {
    private final CindyController port;
    private final String modeSuffix;

    public SetDefaultModesTask(CindyController port, String modeSuffix) {
        this.port = port;
        this.modeSuffix = modeSuffix;
    }

    @Override
    public final boolean concerns(Object p) {
        return p == this.port;
    }

    @Override
    public final void execute() {
        if (this.port.modes != null) {
            Mode2 move = this.port.modes.create(
                    "modes.Move()", null);

            Mode2 middleClick = this.port.modes
                    .create(Preferences
                            .get("cinderella.middleclickmode.default."
                                    + this.modeSuffix), move);

            middleClick.activate();
            this.port.middleMode
                    .set(middleClick);

            Mode2 rightClick = this.port.modes
                    .create(Preferences.get("cinderella.rightclickmode.default."+this.modeSuffix),
                            null);

            // Only the right-click mode has a fallback: if its preference yields no mode, a popup
            // menu mode is used.
            if (rightClick == null)
                rightClick = this.port.modes.create(
                        "modes.PopupMenuMode()", move);

            rightClick.activate();
            this.port.rightMode
                    .set(rightClick);

            Mode2 leftClick = this.port.modes
                    .create(Preferences
                            .get("cinderella.mode.default."
                                    + this.modeSuffix), move);

            leftClick.activate();

            this.port.leftMode.set(leftClick);
        }
    }

    @Override
    public final String toString() {
        return "SetDefaultModes[" + this.port + "]";
    }
}
