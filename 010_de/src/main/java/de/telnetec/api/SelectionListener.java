package de.telnetec.api;

import de.telnetec.geometry.PGElement;

import java.util.Collection;
import java.util.EventListener;

/**
 * Registered on the construction; Main.removeSelectionListener removes it.
 */
public interface SelectionListener extends EventListener{

    /**
     * Gets the same three collections as onSelectionReplaced: selected, clicked and hovered
     * elements.
     */
    public void onSelectionChanged(Collection<PGElement> selection, Collection<PGElement> clicked, Collection<PGElement> hovered);

  /**
   * Called when the selection was replaced.
   * @param selection the current selected elements
   * @param clicked the clicked elements
   * @param hovering the elements that the cursor hovers over
   */
  void onSelectionReplaced(Collection<PGElement> selection, Collection<PGElement> clicked, Collection<PGElement> hovering);
}
