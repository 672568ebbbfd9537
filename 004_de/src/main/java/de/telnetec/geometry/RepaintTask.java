package de.telnetec.geometry;

import app.export.Task;

/**
 * The RepaintTask requests a repaint operation for the construction it
 * has been created for.
 */
final class RepaintTask extends Task {
    private Construction construction;
    RepaintTask(Construction construction) {
        this.construction = construction;
    }

    @Override
    public final void run() {
        construction.repaint();
    }
}
