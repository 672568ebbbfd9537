/*
 * Selects every element of the construction, then reports this dispatcher's selection change to
 * the application-wide dispatcher.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * Select every element in the construction.
 *
 */
@Application
public class SelectAll extends CindyAction {

  @Override
  public final void performAction(ViewPort viewPort, boolean variant) {
    dispatcher.construction.selectAll();
    de.telnetec.Application.dispatcher.selectionChanged(dispatcher);
  }
}
