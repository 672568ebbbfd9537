/*
 * Keeps the media browser's remove and set buttons enabled only while a table row is selected;
 * getSelectedRow returns -1 when no row is.
 */
package de.telnetec.ports;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class MediaSelectionListener
        implements ListSelectionListener {
    private MediaBrowser owner;

    MediaSelectionListener(MediaBrowser owner) {
        this.owner=owner;
    }


    @Override
    public final void valueChanged(ListSelectionEvent e) {
        boolean enabled = owner.getTable().getSelectedRow()>=0;
        owner.getRemoveButton().setEnabled(enabled);
        owner.getSetButton().setEnabled(enabled);
    }
}
