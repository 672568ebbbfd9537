/*
 * Animates a zoom over a fixed number of frames. The constructor gives the port its target centre
 * and zoom, locks the ZoomBase and sets interaction mode 3. Each tick advances the port's
 * fraction, and delay ends the run after the last frame by restoring the mode, unlocking and
 * recording the selector for undo.
 */
package de.telnetec.modes;

import common.Animation;

import de.telnetec.geometry.Selector;
import de.telnetec.math.Coordinate;
import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.EuclideanPort;

public class ZoomAnimation extends Animation {

    private int steps;
    private ZoomBase state;
    private EuclideanPort port;
    private Selector element;
    private ConstructionPort app;
    private int step;

    ZoomAnimation(int frames, Coordinate center, double zoom,
                  EuclideanPort port,
                  ZoomBase state, Selector element, ConstructionPort app) {
        steps = frames;
        this.port = port;
        this.state = state;
        this.element = element;
        this.app = app;

        app.interaction.mode = 3;
        step = 1;
        port.moveTo(center, zoom);
        state.locked = true;
    }

    /**
     * Progress grows with the square of the step. With 10 steps, step 1 gives 0.01, step 5 gives
     * 0.25 and step 10 gives 1.0.
     */
    @Override
    public void tick() {
        // quadratic progress of the zoom
        port.setFraction((double) (step * step) / (double) steps
                         / (double) steps);
        step++;
        ConstructionPort.REPAINTER.repaint(port);
    }

    @Override
    public long delay() {
        // After the tick for the last step, step is steps + 1. The run then ends its state and
        // returns -1 instead of the 15 returned between frames.
        if (step > steps) {
            app.interaction.mode = 0;
            port.end();
            state.locked = false;
            app.undoManager.record(element);
            ConstructionPort.REPAINTER.repaint(port);
            return -1L;
        } else {
            return 15;
        }
    }

    @Override
    public void finish() {
    }
}
