/*
 * Selects the instances of that class in the construction, then reports this dispatcher's
 * selection change to the static dispatcher held by Application.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * Select all points (types PGPoint) in the construction.
 *
 */
@Application
public class SelectPoints extends CindyAction {

  @Override
  public final void performAction(ViewPort viewPort, boolean variant) {
    dispatcher.construction.selectInstances(PGPoint.class);
    de.telnetec.Application.dispatcher.selectionChanged(dispatcher);
  }
}
