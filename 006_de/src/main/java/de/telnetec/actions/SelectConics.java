/*
 * Selects the PGConic instances in the construction, then reports this dispatcher's selection
 * change to the static dispatcher held by Application.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PGConic;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * Select all conics in the construction.
 *
 */
@Application
public class SelectConics extends CindyAction {

  @Override
  public final void performAction(ViewPort viewPort, boolean variant) {
    dispatcher.construction.selectInstances(PGConic.class);
    de.telnetec.Application.dispatcher.selectionChanged(dispatcher);
  }
}
