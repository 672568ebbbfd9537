/*
 * Listens for element changes and, on any notification, calls refresh on every observer in the
 * algorithm's listener list. The changed, set and removed collections are not read.
 */
package de.telnetec.api.visage;

import de.telnetec.algorithms.AlgorithmObserver;
import de.telnetec.api.ElementChangeListener;

import java.util.Collection;
import java.util.Iterator;

class AlgorithmUpdater extends
        ElementChangeListener {
    final AnimatedAlgorithm algorithm;

    AlgorithmUpdater(AnimatedAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public void objectsChanged(Collection changedObjects, Collection setObjects,
            Collection removedObjects) {
        for (Iterator it = algorithm.listeners.iterator(); it.hasNext();) {
            AlgorithmObserver o = (AlgorithmObserver) it.next();
            o.refresh();
        }
    }
}
