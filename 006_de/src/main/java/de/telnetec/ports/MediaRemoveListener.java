package de.telnetec.ports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MediaRemoveListener implements ActionListener {

    private MediaBrowser browser;

    MediaRemoveListener(MediaBrowser mb) {
	this.browser = mb;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
    	int[] selectedRows = browser.table.getSelectedRows();
        for (int row: selectedRows) {
                    String name =
                        (String) browser.tableModel.getValueAt(
                            row,
                            0);
                    browser.dispatcher.removeResource(
                    	browser.dispatcher.findResource(name));
        }
	browser.tableModel.notifyListeners();
    }
}
