/*
 * Removes the selected media items from the dispatcher by name, then tells the table model to
 * refresh.
 */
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
        // Names are collected before anything is removed, because each removal shifts the row
        // indices of the items after it.
        String[] names = new String[selectedRows.length];
        for (int i = 0; i < selectedRows.length; i++) {
                    names[i] =
                        (String) browser.getMediaTable().getValueAt(
                            selectedRows[i],
                            0);
        }
        for (String name: names) {
                    // Each item is looked up again by name, so the removal does not depend on row
                    // positions.
                    browser.getDispatcher().removeMedia(
                    	browser.getDispatcher().getMediaForName(name));
        }
	browser.getMediaTable().fireMediaChange();
    }
}
