/*
 * Runnable that disposes a document window's frame. When exitAfter is set, it then queues a
 * ViewPortStartTask, which reads this task's frame and app fields to close the controller and
 * possibly exit.
 */
package de.telnetec;

import app.export.DocumentWindow;

import de.telnetec.ports.CindyController;

final class WindowCloseTask implements Runnable {
    final DocumentWindow frame;
    private boolean exitAfter;
    final Application app;

    WindowCloseTask(Application application, DocumentWindow frame,
            boolean exitAfter) {
        this.app = application;
        this.frame = frame;
        this.exitAfter = exitAfter;
    }

    @Override
    public final void run() {
        this.frame.getFrame().dispose();

        if (this.exitAfter) {
            CindyController.queue
                    .post(new ViewPortStartTask(this));
        }
    }
}
