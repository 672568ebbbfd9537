package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplySelectionListener implements ActionListener {
  private ExerciseEditor owner;

  ApplySelectionListener(ExerciseEditor owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    final Dispatcher dispatcher = owner.getDispatcher();
    // The table gives an empty array when nothing is selected, so then no row is removed.
    int[] selectedRows = owner.getTable().getSelectedRows();
    dispatcher.removeHints(selectedRows);
  }
}
