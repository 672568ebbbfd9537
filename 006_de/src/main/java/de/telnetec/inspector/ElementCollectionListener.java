package de.telnetec.inspector;

import de.telnetec.api.SelectionAdapter;
import de.telnetec.api.SelectionListener;
import de.telnetec.geometry.PGElement;

import java.util.Collection;

/**
 * A listener that is used to keep track of changes of the set of selected geometry
 * elements. The listener is only registered if there is a graph algorithm set for
 * the selection.
 */
final class ElementCollectionListener extends SelectionAdapter implements SelectionListener {
    /** The inspector to update. */
    private GainInspector owner;

    ElementCollectionListener(GainInspector owner) {
        this.owner = owner;
    }

    /**
     * Adds inspectors for the added elements and removes the inspectors of the
     * removed elements.
     */
    @Override
    public final void onSelectionAdded(Collection selection, Collection added, Collection removed) {
        for (Object o : added) {
            PGElement element = (PGElement) o;
            // The cached wrapper is reused, so each element keeps one wrapper for the inspector's
            // lifetime.
            PGElementInspector element2 = (PGElementInspector) owner.elementInspectors
                    .get(element);
            if (element2 == null) {
                element2 = new PGElementInspector(owner, element);
                owner.elementInspectors.put(element, element2);
            }
            System.out.println("inspecting " + element.name);
            owner.addInspectable(element2);
        }
        for (Object o : removed) {
            Inspectable element = (Inspectable) o;
            // Removed elements are looked up by the same key. Their cache entries are kept.
            owner.removeInspectable((Inspectable) owner.elementInspectors.get(element));
        }
        // One refresh follows all additions and removals.
        owner.refreshView();
    }
}
