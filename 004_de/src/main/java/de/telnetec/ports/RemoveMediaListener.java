/*
 * Removes each selected media row from the document by looking up the media whose name is in
 * column 0, then fires a media change so the table is refreshed.
 */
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
        int[] selectedRows = owner.getTable().getSelectedRows();
        for (int sr : selectedRows)
        {
          owner.getDispatcher().removeMedia(owner.getDispatcher().getMediaForName((String)owner.getMediaTable().getValueAt(sr, 0)));
        }

        owner.getMediaTable().fireMediaChange();
      }
  }
