package de.telnetec.api;

import java.util.Collection;

/** a selection listener that does nothing, just to be subclassed or extended with anonymous classes. */
public class NullSelectionListener implements SelectionListener{
  @Override
  public void onSelectionChanged(Collection selection, Collection clicked, Collection hovered) {

  }

  /**
   * Forwards to onSelectionChanged, so overriding that method alone handles both events.
   */
  @Override
  public void onSelectionReplaced(Collection selection, Collection clicked, Collection hovered) {
    onSelectionChanged(selection,clicked,hovered);
  }
}
