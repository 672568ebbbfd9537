/*
 * Keeps the edit button enabled only while the owner's table has a selected row; getSelectedRow
 * gives -1 when none is selected.
 */
package de.telnetec.controls;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class RowSelectionListener implements ListSelectionListener {
  private Refreshable owner;

  RowSelectionListener(Refreshable owner) {
    this.owner = owner;
  }

  @Override
  public final void valueChanged(ListSelectionEvent e) {
    boolean enabled = owner.table.getSelectedRow() >= 0;
    owner.editButton.setEnabled(enabled);
  }
}
