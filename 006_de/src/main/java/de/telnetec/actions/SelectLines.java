/*
 * Selects the PGLine instances in the construction, then reports this dispatcher's selection
 * change to the static dispatcher held by Application.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PGLine;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * Select all lines in the construction.
 *
 */
@Application
public class SelectLines extends CindyAction {

  @Override
  public final void performAction(ViewPort viewPort, boolean variant) {
    dispatcher.construction.selectInstances(PGLine.class);
    de.telnetec.Application.dispatcher.selectionChanged(dispatcher);
  }
}
