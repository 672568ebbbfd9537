/*
 * Announces a switch to a new mode and prints its type and the mode's id.
 */
package de.telnetec.comm;

import de.telnetec.modes.Mode2;
import de.telnetec.ports.CindyController;

public final class ModeChangeEvent extends CinderellaEvent {
    public ModeChangeEvent(CindyController cindyPortbox, Mode2 mode) {
        super(cindyPortbox);
        this.mode = mode;
        type = "modechange";
    }

    @Override
    public final Mode2 getMode() {
        return mode;
    }

    @Override
    public final String toString() {
        // getModeID is inherited and is read from the mode set above.
        return "type=".concat(getType()).concat(";mode=").concat(getModeID());
    }
}
