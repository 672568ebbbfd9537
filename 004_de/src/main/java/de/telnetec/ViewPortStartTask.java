/*
 * Queued step of closing a window: closes the window's controller and exits the application once
 * allClosed reports true.
 */
package de.telnetec;

import app.export.Task;

import de.telnetec.ports.CindyController;

final class ViewPortStartTask extends Task {
    private WindowCloseTask runner;

    ViewPortStartTask(WindowCloseTask runner) {
        this.runner = runner;
    }

    @Override
    public final void execute() {
        this.runner.frame.getPort()
                .close();
        if (CindyController.allClosed()) {
            this.runner.app.exit();
        }
    }
}
