package de.telnetec.modes;

import common.Command;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.ConstructionPort;

/**
 * Invalidates the algorithm of the element and repaints the construction
 * of the given owner upon execution.
 */
class ActivateAction implements Command {
    final PGElement element;
    final MoveOwner owner;

    ActivateAction(MoveOwner owner, PGElement element) {
        this.owner = owner;
        this.element = element;
    }

    /**
     * Invalidates before repainting so the repaint finds the algorithm marked for recomputation.
     * Always reports success.
     */
    public boolean run() {
        element.algorithm.invalidate();
        ConstructionPort.REPAINTER.repaint(owner.move.construction);
        return true;
    }
}
