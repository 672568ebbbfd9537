package de.telnetec.api;

import java.util.Collection;

/** a selection listener that does nothing, just to be subclassed or extended with anonymous classes. */
public class NullSelectionListener implements SelectionListener{
  @Override
  public void selectionEvent(Collection selection, Collection clicked, Collection hovered) {

  }

  /**
   * Forwards to selectionEvent, so overriding that method alone handles both events.
   */
  @Override
  public void selectionCleared(Collection selection, Collection clicked, Collection hovered) {
    selectionEvent(selection,clicked,hovered);
  }
}
