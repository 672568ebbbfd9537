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
    	int[] selectedRows = browser.getTable().getSelectedRows();
        for (int row: selectedRows) {
                    String name =
                        (String) browser.getMediaTable().getValueAt(
                            row,
                            0);
                    browser.getDispatcher().removeMedia(
                    	browser.getDispatcher().getMediaForName(name));
        }
	browser.getMediaTable().fireMediaChange();
    }
}
