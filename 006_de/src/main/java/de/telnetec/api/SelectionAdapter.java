package de.telnetec.api;

import de.telnetec.geometry.PGElement;

import java.util.Collection;

public class SelectionAdapter implements SelectionListener {
  @Override
  public void onSelectionAdded(Collection<PGElement> c1,
      Collection<PGElement> c2, Collection<PGElement> c3) {

  }

  /**
   * Final and forwards to onSelectionAdded, so overriding onSelectionAdded handles both events.
   */
  @Override
  public final void onSelectionRemoved(Collection<PGElement> c1,
      Collection<PGElement> c2, Collection<PGElement> c3) {
    onSelectionAdded(c1, c2, c3);
  }

}
