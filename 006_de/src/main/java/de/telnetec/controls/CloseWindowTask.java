/*
 * Dispatcher task that hides a window on close, and also disposes it when the owning
 * DialogCloseAdapter is set to dispose on close.
 */
package de.telnetec.controls;

import analyzer.Task;

import java.awt.Window;

final class CloseWindowTask extends Task {

    private Window window;
    private DialogCloseAdapter owner;

    CloseWindowTask(DialogCloseAdapter co, Window w) {
        super();
        this.owner = co;
        this.window = w;
    }

    @Override
    public final void execute() {
        window.setVisible(false);
        if (owner.disposeOnClose) {
            window.dispose();
        }
    }

    @Override
    public final void onRelease() {
    }
}
