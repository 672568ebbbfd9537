/*
 * Undo callback that, for an element driven by a MovingAlgorithm, pushes that algorithm into the
 * construction and then recalculates, checks consistency and updates views. It flushes the updater
 * after each phase and asks the dispatcher to repaint the handler's host. It reads handler.host,
 * so the SelectionHandler must have run press first. Elements with any other algorithm are left
 * untouched, and the callback returns true in both cases.
 */
package de.telnetec.strokes;

import app.export.UndoCallback;

import de.telnetec.algorithms.MovingAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.CindyController;

final class FinishCallback implements UndoCallback {
    private PGElement element;
    private SelectionHandler handler;

    FinishCallback(SelectionHandler k, PGElement element) {
        handler = k;
        this.element = element;
    }

    @Override
    public final boolean apply() {
        if (!(element.algorithm instanceof MovingAlgorithm)) {
            return true;
        }

        handler.host.construction.update((MovingAlgorithm) element.algorithm);
        handler.host.updater.flush();

        handler.host.construction.recalculate();
        handler.host.construction.checkConsistency();
        handler.host.construction.updateViews();
        handler.host.updater.flush();

        CindyController
                .dispatcher.repaint(handler.host);

        return true;
    }
}
