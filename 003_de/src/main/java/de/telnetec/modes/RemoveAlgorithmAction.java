/*
 * Serves as the command that MoveDragListener gives to MoveMode when a drag starts, reaching the
 * construction through the owner's Move.
 */
package de.telnetec.modes;

import common.Command;

import de.telnetec.algorithms.PointAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.ConstructionPort;

/**
 * Removes the point algorithm of the element from the kernel, detaches the
 * element and repaints the construction of the given owner upon execution.
 */
class RemoveAlgorithmAction implements Command {
    final PGElement element;
    final MoveDragListener owner;

    RemoveAlgorithmAction(MoveDragListener owner, PGElement element) {
        this.owner = owner;
        this.element = element;
    }

    public boolean run() {
        // Elements whose algorithm is not a PointAlgorithm are left as they are.
        if (element.algorithm instanceof PointAlgorithm) {
            owner.move.construction.kernel.removeAlgorithm((PointAlgorithm)element.algorithm);
            // The renderer is flushed both after the algorithm is removed and after the element is
            // detached.
            owner.move.construction.renderer.flush();

            owner.move.construction.kernel.reset();
            owner.move.construction.kernel.clear();

            owner.move.construction.kernel.detach(element);
            owner.move.construction.renderer.flush();
            owner.move.construction.setRedraw(3);
            // The canvas is refreshed only if it exists and its surface is not busy.
            if (owner.move.construction.canvas != null && !owner.move.construction.canvas.surface.isBusy())
                owner.move.construction.canvas.refresh();

            ConstructionPort.REPAINTER.repaint(owner.move.construction);
        }
        // Returns true whether or not anything was removed.
        return true;
    }
}
