/*
 * Task that tears down every element queued in the owner's pendingElements: it removes each one
 * from the kernel's ports, deletes it from the construction and drops its algorithm from steps,
 * then empties the queue.
 */
package de.telnetec.api.visage;

import analyzer.AbstractTask;

import de.telnetec.geometry.PGElement;

import java.util.Iterator;

final class ClearElementsTask extends AbstractTask {
    private AnimatedAlgorithm owner;

	ClearElementsTask(AnimatedAlgorithm owner) {
		super();
        this.owner = owner;
	}

	@Override
	public final void perform() {
        for (Iterator it = owner.pendingElements.iterator(); it.hasNext();) {
            PGElement elem = (PGElement) it.next();
            owner.kernel.ports.remove(elem);
            owner.kernel.construction.delete(elem, owner.kernel);
            this.owner.steps.remove(elem.algorithm);
        }
        // Cleared only after the loop, because removing entries from the Vector while iterating
        // over it would break the iterator.
        owner.pendingElements.removeAllElements();
	}

}
