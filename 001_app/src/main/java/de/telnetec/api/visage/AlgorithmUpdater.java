/*
 * Listens for construction changes and, on each change, calls refresh on every algorithm in the
 * owning runner's algorithms list, ignoring the three collections passed in.
 */
package de.telnetec.api.visage;

import java.util.Collection;
import java.util.Vector;

/**
 * Refreshes every algorithm of the runner when notified.
 */
final class AlgorithmUpdater extends de.telnetec.api.ConstructionListener {
	private VisageRunner owner;

	AlgorithmUpdater(VisageRunner owner) {
		this.owner = owner;
	}

	@Override
	public final void constructionChanged(Collection collection, Collection collection1,
			Collection collection2) {
		for (de.telnetec.algorithms.Algorithm algorithm : (Vector<de.telnetec.algorithms.Algorithm>) owner.algorithms) {
			algorithm.refresh();
		}
	}
}
