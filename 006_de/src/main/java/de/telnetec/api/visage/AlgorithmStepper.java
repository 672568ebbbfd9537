/*
 * Selection listener that calls refresh on every Algorithm in the owner's steps collection
 * whenever selected elements are added, without looking at which elements were added or removed.
 */
package de.telnetec.api.visage;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.api.SelectionAdapter;

import java.util.Collection;
import java.util.Iterator;

final class AlgorithmStepper extends SelectionAdapter {

    private AnimatedAlgorithm owner;
    
    AlgorithmStepper(AnimatedAlgorithm owner) {
        super();
        this.owner = owner;
    }
    
   @Override
   public final void onSelectionAdded(Collection addedPresent,
            Collection removedPresent, Collection allPresent) {
         // Each entry is cast to Algorithm, so any other object in steps would throw
         // ClassCastException here.
         for (Iterator it = owner.steps.iterator(); it.hasNext(); ) {
            Algorithm st = (Algorithm) it.next();
            st.refresh();
         }
   }
     
}
