/*
 * Cancellable task that moves one element by an offset and then retraces the construction from
 * that element's moving algorithm.
 */
package de.telnetec.geometry;

import app.export.CancellableTask;

import de.telnetec.algorithms.MovingAlgorithm;
import de.telnetec.math.Vec;

final class MoveElementTask extends CancellableTask {
    private Construction construction;
    private PGElement element;
    private Vec offset;
    MoveElementTask(Construction construction,
                    PGElement element,
                    Vec offset)
    {
        this.construction = construction;
        this.element = element;
        this.offset = offset;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void run() {
        if (element.algorithm instanceof MovingAlgorithm) {
            MovingAlgorithm alg = (MovingAlgorithm)element.algorithm;
            // Fixed elements and the construction's excludedElement are left in place and start no
            // trace.
            if (!element.state.isFixed() && element != construction.excludedElement) {
                alg.move(element, offset);
                construction.trace(alg);
            }
        }
    }
}
