package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplySelectionListener implements ActionListener {
  private Refreshable owner;

  ApplySelectionListener(Refreshable owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    final Dispatcher dispatcher = owner.dispatcher;
    // The table gives an empty array when nothing is selected, so the render state then gets no
    // rows.
    int[] selectedRows = owner.table.getSelectedRows();
    dispatcher.getRenderState().setSelectedRows(selectedRows);
  }
}
