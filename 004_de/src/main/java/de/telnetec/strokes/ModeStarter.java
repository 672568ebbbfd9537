/*
 * Runnable that makes the controller's inspector the mode's listener, then posts an InitTask
 * through the dispatcher so that the listener is told about the mode.
 */
package de.telnetec.strokes;

import de.telnetec.ports.CindyController;

final class ModeStarter implements Runnable {
    final ScribbleMode mode;

    ModeStarter(ScribbleMode f) {
        mode = f;
    }

    @Override
    public final void run() {
        mode.listener = InspectorController.forCanvas(mode.controller);
        CindyController
                .dispatcher.post(new InitTask(this));
    }
}
