package de.telnetec.api.visage;

import app.gui.Remover;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

/**
 * Removes every element queued for removal by the runner and then clears the
 * queue.
 */
final class ElementRemover extends Remover {
	private VisageRunner owner;

	ElementRemover(VisageRunner owner) {
		this.owner = owner;
	}

	@Override
	public final void execute() {
		// Each queued element is unregistered, deleted, and its algorithm dropped from the runner
		// so later refreshes skip it.
		for (PGElement element : (Vector<PGElement>) this.owner.removals) {
			this.owner.document.registry.unregister(element);

			this.owner.document.deleter
					.delete(element, this.owner.document);

			((VisageRunner) this.owner).algorithms.remove(element.algorithm);
		}

		// The queue is cleared only after the loop, never while iterating it.
		this.owner.removals.removeAllElements();
	}
}
