/*
 * Kernel job that deletes each temporary element of the algorithm: removes it from the display,
 * deletes it from the construction and drops its algorithm from the listeners, then empties
 * tempElements.
 */
package de.telnetec.api.visage;

import inspector.KernelJob;

import de.telnetec.geometry.PGElement;

import java.util.Iterator;

class ClearElementsTask
        extends KernelJob {
    final AnimatedAlgorithm algorithm;

    ClearElementsTask(AnimatedAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public void perform() {
        for (Iterator it = algorithm.tempElements.iterator(); it.hasNext();) {
            PGElement elem = (PGElement) it.next();
            algorithm.kernel.display.removeElement(elem);
            algorithm.kernel.construction.delete(elem, algorithm.kernel);
            algorithm.listeners.remove(elem.algorithm);
        }
        // The vector is emptied after the loop so that the iteration is never disturbed by
        // removals.
        algorithm.tempElements.removeAllElements();
    }
}
