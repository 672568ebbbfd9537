package de.telnetec.api;

import de.telnetec.geometry.PGElement;

import java.util.Collection;

public class SelectionAdapter implements SelectionListener {
  @Override
  public void selectionEvent(Collection<PGElement> c1,
      Collection<PGElement> c2, Collection<PGElement> c3) {

  }

  /**
   * Final and forwards to selectionEvent, so overriding selectionEvent handles both events.
   */
  @Override
  public final void selectionCleared(Collection<PGElement> c1,
      Collection<PGElement> c2, Collection<PGElement> c3) {
    selectionEvent(c1, c2, c3);
  }

}
