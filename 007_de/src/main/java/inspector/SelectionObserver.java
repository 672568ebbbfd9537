/*
 * Mirrors the graph's selection in the inspector. Newly selected elements get a cached or new
 * inspectee and are added, and deselected elements have their cached inspectee removed. The
 * inspector refreshes once after both lists are processed.
 */
package inspector;

import de.telnetec.api.KernelAdapter;
import de.telnetec.api.KernelListener;
import de.telnetec.geometry.PGElement;

import java.util.Collection;
import java.util.Iterator;

class SelectionObserver extends KernelAdapter implements KernelListener {

  final GainInspector owner;
  SelectionObserver(GainInspector owner) { this.owner = owner; }
  
  @Override
  public void onSelectionChanged(Collection selection, Collection added, Collection removed) {
    Iterator iterAdded = added.iterator();
    while (iterAdded.hasNext()) {
      PGElement o = (PGElement)iterAdded.next();
      ElementInspectee bi = (ElementInspectee)owner.elementMap.get(o);
      // Creates an inspectee only on an element's first selection; later selections reuse the
      // cached one.
      if (bi == null) {
        bi = new ElementInspectee(owner, o);
        owner.elementMap.put(o, bi);
      }
      System.out.println("inspecting " + o.name);
      owner.addInspectee(bi);
    }
    Iterator iterRemoved = removed.iterator();
    while (iterRemoved.hasNext()) {
      PGElement o = (PGElement)iterRemoved.next();
      owner.removeInspectee((Inspectable)owner.elementMap.get(o));
    }
    // One refresh per selection event, not one per element.
    owner.refresh();
  }
}
