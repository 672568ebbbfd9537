/*
 * Takes the first two selected elements, in selection-list order, and passes them to
 * replaceIfCompatible, which decides whether anything changes. The selection change is reported
 * before that call, not after.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.util.ArrayList;

/**
 * Swap the definitions of the two selected elements. Nothing happens unless
 * exactly two elements are selected.
 *
 */
@Application
public class SwapDefinition extends CindyAction {

  @Override
  public final int getContext() {
    // Like RecognizeLocus, this action reports -1 as its context.
    return -1;
  }

  @Override
  public final void performAction(ViewPort viewPort, boolean variant) {

    final ArrayList selectedElements = dispatcher.construction.getSelected();
    if (selectedElements.size() == 2) {
      final PGElement element1 = (PGElement) selectedElements.get(0);
      final PGElement element2 = (PGElement) selectedElements.get(1);
      de.telnetec.Application.dispatcher.selectionChanged(dispatcher);
      dispatcher.construction.replaceIfCompatible(element1, element2);
    }
  }
}
