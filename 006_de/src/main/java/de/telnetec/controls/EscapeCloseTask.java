/*
 * Dispatcher task run when Escape is typed: it hides the window, and also disposes it when the
 * owning adapter has disposeOnClose set.
 */
package de.telnetec.controls;

import analyzer.Task;

import java.awt.Window;

final class EscapeCloseTask extends Task {

    private Window window;
    private DialogCloseAdapter owner;

    EscapeCloseTask(DialogCloseAdapter co, Window w) {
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
