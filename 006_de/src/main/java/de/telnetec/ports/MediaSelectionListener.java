/*
 * Enables Remove and Set only while a row is selected; the background button stays enabled, and
 * with no selection it writes an empty name.
 */
package de.telnetec.ports;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class MediaSelectionListener implements ListSelectionListener {

    private MediaBrowser browser;

    MediaSelectionListener(MediaBrowser mb) {
	this.browser = mb;
    }

    @Override
    public final void valueChanged(ListSelectionEvent arg0) {
	boolean b = browser.table.getSelectedRow() >= 0;
	browser.removeButton.setEnabled(b);
	browser.setButton.setEnabled(b);
    }
}
