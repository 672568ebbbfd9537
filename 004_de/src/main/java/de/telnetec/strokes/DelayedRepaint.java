/*
 * Runs on its own thread: after sleeping 1.5 seconds it removes the mode's stroke overlay from the
 * port and repaints it, but only if the mode still holds the stroke list it had when this task was
 * created.
 */
package de.telnetec.strokes;

import de.telnetec.ports.Port;

final class DelayedRepaint implements Runnable {
    private StrokeList view;
    private Port canvas;
    private ScribbleMode mode;

    DelayedRepaint(ScribbleMode f, StrokeList q, Port dp) {
        mode = f;
        view = q;
        canvas = dp;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(1500L);
        } catch (InterruptedException e) {
        }
        if (view == ((ScribbleMode) mode).view) {
            canvas.removeDrawable(mode.mouseTracker);
            canvas.repaint();
        }
    }
}
