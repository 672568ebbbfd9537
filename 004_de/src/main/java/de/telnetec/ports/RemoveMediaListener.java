package de.telnetec.ports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveMediaListener implements ActionListener {
    private MediaBrowser owner;

    RemoveMediaListener(MediaBrowser owner) {
        this.owner=owner;
    }
    @Override
    public final void actionPerformed(ActionEvent e) {
        // Each item is found by the name in column 0 and removed from the document. The table
        // refreshes once after all removals.
        int[] selectedRows = owner.table.getSelectedRows();
        for (int sr : selectedRows)
        {
          MediaItem item = owner.document.getMedia((String)owner.tableModel.getValueAt(sr, 0));
          owner.document.removeMedia(item);
        }

        owner.tableModel.fireTableChanged();
      }
  }
