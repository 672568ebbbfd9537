/*
 * Calls selectInstances with java.util.Vector.class instead of a geometry type, then reports this
 * dispatcher's selection change to the application-wide dispatcher.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.util.Vector;

/**
 * Deselect all currently selected elements.
 *
 */
@Application
public class SelectNone extends CindyAction {

  @Override
  public final void performAction(ViewPort viewPort, boolean variant) {
    dispatcher.construction.selectInstances(java.util.Vector.class);
    de.telnetec.Application.dispatcher.selectionChanged(dispatcher);
  }
}
