/*
 * Turns the construction's current selection into a new hint set and registers it with the
 * dispatcher. It then reactivates the owner at the render state's selected index.
 */
package de.telnetec.controls;

import de.telnetec.geometry.HintSet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddElementAction implements ActionListener {
  private Refreshable owner;

  AddElementAction(Refreshable owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    HintSet hint = new HintSet(owner.dispatcher, false);
    hint.setElements(owner.dispatcher.construction.getSelectedElements());
    owner.dispatcher.addHint(hint);
    Refreshable.onActivate(owner, owner.dispatcher.getRenderState().getSelectedIndex());
  }
}
