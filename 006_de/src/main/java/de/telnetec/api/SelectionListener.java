/*
 * Listener that is told, with three element collections each time, when elements are added to or
 * removed from a selection.
 */
package de.telnetec.api;

import de.telnetec.geometry.PGElement;

import java.util.Collection;
import java.util.EventListener;

public interface SelectionListener extends EventListener {

  public void onSelectionAdded(Collection<PGElement> c1, Collection<PGElement> c2,
      Collection<PGElement> c3);

  public void onSelectionRemoved(Collection<PGElement> c1,
      Collection<PGElement> c2, Collection<PGElement> c3);
}
